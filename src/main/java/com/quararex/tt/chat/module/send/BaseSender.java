/*
 * Base class for the chat senders; each instance owns one outgoing ChatMessage, listens on the
 * default EventBus and reports to a ChatViewCallback. send() either registers a bare transaction
 * while the connection is not ready, or calls dispatchRequest to hand the message to the single or
 * group network sender. The reply comes back as a ChatSyncRecord matched on taskId, and a
 * TransInfo with that id marks the message failed. taskId is the only pending-request state, 0
 * means none, and release() must be called to unregister from the bus.
 */
package com.quararex.tt.chat.module.send;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatSyncRecord;
import com.quararex.tt.chat.module.ChatViewCallback;
import com.quararex.tt.chat.module.SysMsgHandler;
import com.quararex.tt.chat.module.TransInfo;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.chat.module.bean.CountHolder;
import com.quararex.tt.chat.module.bean.MessageHolder;
import com.quararex.tt.chat.module.bean.TimestampHolder;
import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.chat.groupnet.SingleChatNetWork;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class BaseSender {
	final String TAG = "SendControler";

	ChatMessage chatItem;
	long taskId;
	ChatViewCallback listener;

	public BaseSender(ChatMessage chatItem, ChatViewCallback l) {
		// init() runs from this constructor before registration and before any subclass field is
		// assigned, so overrides must not rely on fields that the subclass constructor sets later.
		AppLogger.info(TAG, "new " + this);
		this.chatItem = chatItem;
		listener = l;

		init();
		
		EventBus.getDefault().register(this);
	}

	public abstract boolean send();

	protected boolean startRequest(int timeout) {
		// Only registers a transaction so that its TransInfo can later end the wait; nothing is
		// sent, and the method always returns true.
		taskId = TransactionManager.nextTransId();
		TransactionManager.addTrans(taskId, timeout);
		return true;
	}

	public void release() {
		AppLogger.info(TAG, "release " + this);
		EventBus.getDefault().unregister(this);
		cancelRequest();
		chatItem = null;
	}

	protected boolean dispatchRequest(int timeout) {
		boolean succ = true;
		// send status 1: the message was canceled
		if (chatItem.getSendStatus() == 1) {
			listener.onFinish();
		} else {
			// Any earlier id is replaced without being completed, so only the newest request is
			// matched by the event handlers.
			taskId = TransactionManager.nextTransId();
			TransactionManager.addTrans(taskId, timeout);
			if (chatItem.isSingleChat())
				succ = SingleChatNetWork.sendMessage(taskId, chatItem);
			else
				succ = GroupChatSender.sendGroupMsg(taskId, chatItem);
		}

		return succ;
	}

	public void init() {
	}

	protected void cancelRequest() {
		// Zeroing taskId makes every taskId check below ignore later events for the finished
		// request.
		if (taskId != 0) {
			TransactionManager.completeTrans(taskId);
			taskId = 0;
		}
	}

	public void onEvent(TransInfo info) {
		// A TransInfo for the pending id ends the wait: a cancelled message only finishes,
		// anything else is marked failed (state 3).
		if (taskId != 0 && taskId == info.transId) {
			taskId = 0;
			if (chatItem.getSendStatus() == 1) {
				listener.onFinish();
			} else {
				chatItem.setState(3);
				listener.onCountChanged(1, 0);
			}
		}
	}

	public void onEvent(MessageHolder holder) {
		if (chatItem == holder.getMessage())
			listener.onFinish();
	}

	public void onEvent(TimestampHolder holder) {
		long timestamp = holder.getTimestamp();
		if (chatItem.getThreadId() == timestamp)
			listener.onFinish();
	}

	public void onEvent(CountHolder holder) {
		int state = holder.getCount();
		// The pending transaction is dropped before resending so that its TransInfo cannot mark
		// the new attempt failed.
		if (state == 2 && SysMsgHandler.isActive(chatItem)) {
			cancelRequest();
			send();
		}
	}

	public void onEvent(ChatSyncRecord rsp) {
		if (rsp == null || taskId == 0) {
			return;
		}
		// A reply counts only if it carries the pending id and this message's peer; one with a
		// foreign updateTime is logged and the request stays pending.
		if (rsp.threadId == taskId
				&& rsp.subId == chatItem.getPeerId()) {
			if (rsp.updateTime != MessageInterface.getSelfImid()) {
				AppLogger.error(TAG, "TextMsgDataRsp error uid = " + rsp.updateTime);
				return;
			} else {
				cancelRequest();

				if (chatItem.getSendStatus() == 1) {
					listener.onFinish();
				} else {
					if (rsp.msgType == 1) {
						chatItem.setSenderId(rsp.createTime);
						if(chatItem.getTime()==0){
							// The time is filled in only when unset; for example, version 5 gives
							// 5000.
							chatItem.setTime(rsp.version*1000L);
						}
						chatItem.setState(4);
						listener.onBegin();
					} else {
						chatItem.setState(3);
						listener.onCountChanged(2, rsp.msgType);
					}
				}
			}
		}
	}
}
