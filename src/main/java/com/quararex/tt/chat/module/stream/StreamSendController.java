/*
 * Queues outgoing stream data as packets of at most 900 bytes and sends them one at a time through
 * the abstract sendPacket. Callers feed data through addData, which splits, queues and calls
 * startSend. The subclass reports back through onPacketSendSuccess or onPacketSendFail, which
 * advance or resend the head of the queue. When the connection is not ready, a login is started
 * and tracked as a transaction. EventBus events for transaction timeouts and login completion then
 * resume or fail the send, and results reach the SendCallback until release clears it.
 */
package com.quararex.tt.chat.module.stream;

import de.greenrobot.event.EventBus;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.TransInfo;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.chat.module.bean.FlagHolder;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class StreamSendController {
	/**
	 * Registers with EventBus at once, so the instance receives TransInfo and FlagHolder events
	 * until release is called.
	 */
	public StreamSendController(ChatMessage chatItem, SendCallback listener) {
		this.listener = listener;
		this.msg = chatItem;
		mnSendCount = 0;
		EventBus.getDefault().register(this);
		AppLogger.info(tag, "new this = " + this + " toid = "
				+ chatItem.getTargetId());
	}

	/**
	 * Stores duration in the packet's offset field, and the packet keeps the given array reference
	 * rather than a copy.
	 */
	private void enqueuePacket(byte[] arr, int duration, byte endFlag) {
		StreamPacket stream = new StreamPacket(this);
		stream.data = arr;
		stream.offset = duration;
		stream.endFlag = endFlag;
		mPackets.add(stream);
	}

	/**
	 * The head of the queue is the packet in flight or the next to send; returns null on an empty
	 * queue.
	 */
	private StreamPacket currentPacket() {
		StreamPacket stream = null;
		if (mPackets.size() > 0) {
			stream = mPackets.get(0);
		}
		return stream;
	}

	/**
	 * Clearing listener makes later success, failure and cancel results silent, and unregistering
	 * stops timeout and login events from reaching this object.
	 */
	public void release() {
		AppLogger.info(tag, "release this = " + this + " toid = " + msg.getTargetId() + " msgid = " + msg.getSenderId());
		listener = null;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Acts on the head packet only: end flag 1 reports success, flag 2 reports cancel, and any
	 * other flag drops the head and sends the next one. A packet with flag 1 or 2 stays queued.
	 */
	public void onPacketSendSuccess(long uTimeStamp) // 成功发送一个包
	{
		AppLogger.debug(tag, "onCurPacketSendSuccess this = " + this
				+ " msgid = " + msg.getSenderId() + " uTimeStamp = "
				+ uTimeStamp);
		StreamPacket packet = currentPacket();
		if (packet.endFlag == 1) {
			// Stamps the message only when the server gave a nonzero stamp and no time is set yet,
			// scaled by 1000, so 1700 becomes 1700000.
			if (uTimeStamp != 0 && msg.getTime() == 0)
				msg.setTime(uTimeStamp * 1000);
			if (listener != null)
				listener.onSendSuccess();
		} else if (packet.endFlag == 2) {
			if (listener != null)
				listener.onSendCancelled();
		} else {
			mPackets.remove(0);
			startSend();
		}
	}

	public abstract void sendPacket(StreamPacket packet);// 发送packet的内容

	/**
	 * Splits arrays longer than 900 bytes into 900-byte chunks plus a remainder, and each chunk
	 * carries the same nSecond and end flag. For 2000 bytes the loop takes 0–900 and 900–1800
	 * (remain 1100, then 200), and the tail adds the last 200 bytes: three packets. Exactly 900
	 * bytes, or a null array, becomes a single packet.
	 */
	public void addData(byte[] arr, int nSecond, byte byEndFlag) {
		AppLogger.debug(tag, "addData this = " + this + " nSecond = "
				+ nSecond + " byEndFlag = " + byEndFlag);
		if (arr != null && arr.length > 900) {
			int nSize = 0;
			int remainLen = arr.length;// 剩余待拆包处理的数据大小
			byte[] subStream = null;
			while (remainLen > 900) {// 拆包
				subStream = SystemUtils.subBytes(arr, nSize, 900);// 拆取部分形成新包待发送
				enqueuePacket(subStream, nSecond, byEndFlag);
				nSize = nSize + 900;
				remainLen -= 900;
			}
			subStream = SystemUtils.subBytes(arr, nSize, remainLen);
			enqueuePacket(subStream, nSecond, byEndFlag);
		} else {
			enqueuePacket(arr, nSecond, byEndFlag);
		}
		startSend();
		// mbHasEnded is set only after startSend, so a failure of a packet sent during this call
		// is judged with the earlier value.
		if (byEndFlag == 1) {
			mbHasEnded = true;
		}
	}

	/**
	 * Does nothing until the message has a nonzero sender id. A head packet marked sending is left
	 * alone, so only one packet is in flight; otherwise it is sent when the connection is ready,
	 * or a login wait begins.
	 */
	public void startSend() {
		if (msg.getSenderId() == 0) {
			AppLogger.warn(tag, "startSend this = " + this + " msgid = 0");
			return;
		} else {
			AppLogger.debug(tag, "startSend this = " + this + " msgid = " + msg.getSenderId());
		}
		StreamPacket packet = currentPacket();
		if (packet == null) {
			AppLogger.warn(tag, "startSend this = " + this + " msgid = " + msg.getSenderId() + 
					" streamInfo == null");
		} else if (packet.sending) {
			AppLogger.warn(tag, "startSend this = " + this + " msgid = " + msg.getSenderId() + 
					" streamInfo.bSending");
		}
		if (packet != null && !packet.sending) {
			if (MessageInterface.isConnReadyStrict() == false)
				waitToSend();
			else {
				++mnSendCount;
				sendPacket(packet);
			}
		}
	}

	/**
	 * Drops every queued packet not marked sending, then queues a null packet with end flag 2,
	 * whose success reports cancellation. mbCanceled is set after addData, so a send started
	 * inside addData still sees the earlier value.
	 */
	public void cancelSend() {// 取消发送
		AppLogger.debug(tag, "cancelSend this = " + this + " msgid = " + msg.getSenderId());
		Iterator<StreamPacket> iter = mPackets.iterator();
		while (iter.hasNext()) {
			StreamPacket packet = iter.next();
			if (!packet.sending) {
				iter.remove();
			}
		}
		addData(null, 0, (byte) 2);// 取消的标志
		mbCanceled = true;
	}

	/**
	 * Completes and forgets the data transaction, if any, so its timeout no longer arrives as a
	 * failure.
	 */
	protected void resetTrans() {// clean
		AppLogger.debug(tag, "reSetTrans this = " + this + " msgid = " + msg.getSenderId());
		if (mnTrans != 0) {
			TransactionManager.completeTrans(mnTrans);
			mnTrans = 0L;
		}
	}

	/**
	 * Resends the head packet. Failures are counted only once the end has been queued or a cancel
	 * has started; after more than 5 counted failures the listener gets cancel or failure and
	 * nothing is resent.
	 */
	public void onPacketSendFail() {
		AppLogger.debug(tag, "onCurPacketSendFail this = " + this + " msgid = " + msg.getSenderId());
		StreamPacket streamInfo = currentPacket();
		if (streamInfo != null) {
			if (mbHasEnded || mbCanceled) // 重试除了END或一次CANCEL
				++streamInfo.failCount;
			if (streamInfo.failCount > 5)
			{
				if (listener != null) {
					if (mbCanceled)
						listener.onSendCancelled();
					else
						listener.onSendFailed();
				}
			} else {
				// Counts a resend as at least one send attempt.
				if (mnSendCount == 0) {
					mnSendCount = 1;
				}
				sendPacket(streamInfo);
			}
		}
	}

	/**
	 * Always returns true.
	 */
	protected boolean waitToSend() {
		boolean bWaitLogin = true;
		AppLogger.warn(tag, "waitToSend this = " + this +" msgid = " + msg.getSenderId() + " muLoginTrans = "
				+ mnLoginTrans);
		// Only one login request and login wait is started at a time; it is registered with a
		// timeout value of 10.
		if (mnLoginTrans == 0) { // 在等消息的同步
			MessageInterface.loginMsgSvr();
			mnLoginTrans = TransactionManager.nextTransId();
			TransactionManager.addTrans(mnLoginTrans, 10);
		}
		return bWaitLogin;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 超时, 离线重连事件处理
	// ///////////////////////////////////////////////////////////////////////////
	public void onEvent(TransInfo info) {
		// A timeout of the data transaction or of the login wait is handled as a failed send of
		// the head packet; zero ids never match.
		if (mnTrans != 0 && mnTrans == info.transId) {
			AppLogger.info(tag, "muTrans timeout this = " + this + " msgid = " + msg.getSenderId());
			mnTrans = 0L;
			onPacketSendFail();
		} else if (mnLoginTrans != 0 && mnLoginTrans == info.transId) {
			AppLogger.info(tag, "muLoginTrans timeout this = " + this + " msgid = " + msg.getSenderId());
			mnLoginTrans = 0L;
			onPacketSendFail();
		}
	}

	public void onEvent(FlagHolder loginEvent) {
		// Flag 2 resumes sending only if this object started a login wait; that wait's transaction
		// is completed first so it cannot time out later.
		if (loginEvent.getFlag() == 2) {
			AppLogger.debug(tag, "MsgLoginEvent this = " + this + " msgid = " + msg.getSenderId() + " muLoginTrans = "
					+ mnLoginTrans);
			if (mnLoginTrans != 0) {
				TransactionManager.completeTrans(mnLoginTrans);
				mnLoginTrans = 0L;
				startSend();
			}
		}
	}

	final String tag = "StreamSendControler";
	SendCallback listener;

	/**
	 * Counts the calls to sendPacket made from startSend.
	 */
	int mnSendCount;
	long mnTrans;// 关联的trans对象id
	long mnLoginTrans;

	/**
	 * Packets wait here in order; index 0 is the head that startSend, success and failure all act
	 * on.
	 */
	ArrayList<StreamPacket> mPackets = new ArrayList<StreamPacket>();
	boolean mbHasEnded;
	boolean mbCanceled;
	final int MAX_SEND_COUNT = 5;
	final int MAX_QUEUE_SIZE = 10;
	final int TRANS_TIMEOUT = 10;
	ChatMessage msg;
}
