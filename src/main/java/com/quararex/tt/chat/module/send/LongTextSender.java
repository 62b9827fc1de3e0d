/*
 * Sends long text in two steps. First it sends a message through BaseSender's request path. Once a
 * matching success reply arrives, it streams the text's bytes through a StreamSendController,
 * whose callbacks set the final state. The controller is created after the BaseSender constructor,
 * so it does not exist while init runs.
 */
package com.quararex.tt.chat.module.send;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatSyncRecord;
import com.quararex.tt.chat.module.ChatViewCallback;
import com.quararex.tt.chat.module.stream.SendCallback;
import com.quararex.tt.chat.module.stream.StreamSendController;
import com.quararex.tt.chat.module.stream.StreamTaskFactory;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

public class LongTextSender extends BaseSender implements SendCallback {
	final String TAG2 = "SendControler.LongText";

	private final int sendTimeout = 30;
	private final int recvTimeout = 30;

	StreamSendController longTextStream;

	public LongTextSender(ChatMessage chatItem, ChatViewCallback l) {
		super(chatItem, l);
		longTextStream = StreamTaskFactory.createSendTask(chatItem, this);
	}

	@Override
	public boolean send() {
		boolean succ;
		// While the connection is not ready, only a transaction is registered and the state is set
		// to 1; otherwise the message is dispatched in state 2.
		if (!MessageInterface.isConnReadyLoose()) {
			chatItem.setState(1);
			succ = startRequest(sendTimeout);
		} else {
			chatItem.setState(2);
			succ = dispatchRequest(recvTimeout);
		}
		return succ;
	}

	@Override
	public void release() {
		// The stream is released before the base class unregisters and completes any pending
		// transaction.
		longTextStream.release();
		super.release();
	}

	@Override
	public void onSendCancelled() {
	}

	@Override
	public void onSendFailed() {
		chatItem.setState(3);
		listener.onCountChanged(2, 0);
	}

	@Override
	public void onSendSuccess() {
		chatItem.setState(4);
		listener.onBegin();
	}

	@Override
	public void onEvent(ChatSyncRecord rsp) {
		if (rsp == null || taskId == 0) {
			return;
		}
		if (rsp.threadId == taskId && rsp.subId == chatItem.getPeerId()) {

			if (rsp.updateTime != MessageInterface.getSelfImid()) {
				AppLogger.error(TAG2, "TextMsgDataRsp error uid = "
						+ rsp.updateTime);
				return;
			} else {
				cancelRequest();

				// On success the content is queued as a single data chunk with duration 0,
				// followed by the empty closing chunk, before sending starts; the stream's
				// callbacks then set state 4 or 3.
				if (rsp.msgType == 1) {
					String content;

					chatItem.setSenderId(rsp.createTime);
					if(chatItem.getTime()==0){
						chatItem.setTime(rsp.version*1000L);	
					}
					content = chatItem.getContent();
					longTextStream.addData(content.getBytes(), 0, (byte) 0);
					longTextStream.addData(null, 0, (byte) 1);
					longTextStream.startSend();
				} else {
					AppLogger.error(TAG2, "TextMsgDataRsp error result = "
							+ rsp.msgType);

					chatItem.setState(3);
					listener.onCountChanged(2, rsp.msgType);
				}
			}
		}
	}
}
