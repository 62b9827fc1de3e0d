/*
 * Records a voice message and streams it as it is recorded. init, which runs from the BaseSender
 * constructor, names the voice file and starts a RadioRecorder with this object as listener.
 * onRecordData queues each chunk with its elapsed seconds, and onRecordStop closes the stream with
 * the total duration and stores that duration in the content. send() obtains a transaction like
 * the other senders, and a matching ChatSyncRecord starts streaming what has been queued.
 * stopStream marks the message cancelled (send status 1) and stops both the stream and the
 * recorder.
 */
package com.quararex.tt.chat.module.send;

import android.text.TextUtils;

import com.quararex.tt.chat.model.StreamCancelEvent;
import com.quararex.tt.chat.model.StreamStartEvent;
import com.quararex.tt.chat.model.ThreadCountInfo;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.chat.module.ChatSyncRecord;
import com.quararex.tt.chat.module.ChatViewCallback;
import com.quararex.tt.chat.module.TransInfo;
import com.quararex.tt.chat.module.bean.StatusInfo;
import com.quararex.tt.chat.module.bean.TimeStatus;
import com.quararex.tt.chat.module.stream.RadioRecorder;
import com.quararex.tt.chat.module.stream.RecordCallback;
import com.quararex.tt.chat.module.stream.SendCallback;
import com.quararex.tt.chat.module.stream.StreamSendController;
import com.quararex.tt.chat.module.stream.StreamTaskFactory;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import de.greenrobot.event.EventBus;

public class StreamSender extends BaseSender implements RecordCallback, SendCallback {
	private final int sendTimeout = 30;
	private final int recvTimeout = 30;

	/**
	 * Seconds since the epoch at which recording began; onRecordData measures elapsed time from
	 * it.
	 */
	int startTime;
	StreamSendController stream;
	RadioRecorder streamSender;

	public StreamSender(ChatMessage chatItem, ChatViewCallback l) {
		super(chatItem, l);
		stream = StreamTaskFactory.createSendTask(chatItem, this);
	}

	private void stopStream() {
		chatItem.setSendStatus(1);
		stream.cancelSend();
		if (streamSender != null) {
			// The listener is detached before stopping, unlike the StatusInfo path, so stopRecord
			// does not report back to this sender.
			streamSender.setListener(null);
			streamSender.stopRecord();
		}
	}

	@Override
	public void onRecordStop(long time) {
		// Milliseconds are truncated to whole seconds, so 999 gives 0 and is dropped, while 2500
		// gives 2.
		int duration = (int) (time / 1000);

		// recordings shorter than one second are dropped
		if (duration < 1) {
			stopStream();

			StreamCancelEvent StatusEvent = new StreamCancelEvent();
			StatusEvent.setThreadId(chatItem.getUniqueKey());
			StatusEvent.setType(chatItem.getChatType());
			EventBus.getDefault().post(StatusEvent);
		} else {
			// The empty chunk with flag 1 closes the stream, and the content then holds the
			// duration, which onEvent(TimeStatus) relies on.
			stream.addData(null, duration, (byte) 1);
			chatItem.setContent(String.valueOf(duration));
			// If the send has already failed, the failure is reported again; otherwise the view is
			// refreshed.
			if (chatItem.getState() == 3) {
				listener.onCountChanged(2, 0);
			} else {
				listener.onStateChanged(true);
			}
		}
	}

	@Override
	public void onRecordData(byte[] data, int length) {
		// Whole seconds since onRecordStart set startTime.
		int time = (int) (System.currentTimeMillis() / 1000) - startTime;
		stream.addData(data, time, (byte) 0);
	}

	@Override
	public boolean send() {
		boolean succ;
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
		stream.release();
		// streamSender is null when init was overridden, as in ByteArraySender.
		if (streamSender != null)
			streamSender.unregister();
		super.release();
	}

	@Override
	public void init() {
		// The file is named from the server time; recording starts here because init runs during
		// construction, before stream is assigned.
		String filename = ChatModuleUtil.buildVoicePath(MessageInterface
				.getServerTime());
		chatItem.setSummary(filename);
		streamSender = new RadioRecorder();
		streamSender.setListener(this);
		streamSender.startRecord(chatItem);
		super.init();
	}

	@Override
	public void onRecordError(int length) {
		// The event carries the value passed to this callback as its count, and the message is
		// then finished.
		ThreadCountInfo CountEvent = new ThreadCountInfo();
		CountEvent.setThreadId(chatItem.getUniqueKey());
		CountEvent.setType(chatItem.getChatType());
		CountEvent.setCount(length);
		EventBus.getDefault().post(CountEvent);
		listener.onFinish();
	}

	@Override
	public void onSendCancelled() {
		// Reached after stopStream cancels the stream; the message is finished without a state
		// change.
		listener.onFinish();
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
	public void onRecordStart() {
		long threadId = chatItem.getUniqueKey();
		int type = chatItem.getChatType();

		StreamStartEvent StartingEvent = new StreamStartEvent();
		StartingEvent.setThreadId(threadId);
		StartingEvent.setType(type);
		EventBus.getDefault().post(StartingEvent);
		startTime = (int) (System.currentTimeMillis() / 1000);
	}

	@Override
	public void onEvent(TransInfo info) {
		// Unlike the base handler, a failure here only sets state 3 and does not notify the
		// listener.
		if (taskId != 0 && taskId == info.transId) {
			taskId = 0;
			if (chatItem.getSendStatus() == 1) {
				listener.onFinish();
			} else {
				chatItem.setState(3);
			}
		}
	}

	public void onEvent(TimeStatus status) {
		if (status.getUpdateTime() == chatItem.getUniqueKey()
				&& status.getStatus() == chatItem.getChatType()) {
			// Empty content means onRecordStop has not stored a duration yet, so the recording is
			// cancelled. Finished recordings are left alone.
			if (TextUtils.isEmpty(chatItem.getContent())) {
				stopStream();
			}
		}
	}

	public void onEvent(StatusInfo status) {
		// Only a matching key and chat type stop recording; the listener stays attached, so the
		// duration still arrives through onRecordStop.
		if (status.getTimestamp() == chatItem.getUniqueKey()
				&& status.getState() == chatItem.getChatType()) {
			if (streamSender != null) {
				// The listener stays attached, so onRecordStop still receives the final duration.
				streamSender.stopRecord();
			}
		}
	}

	@Override
	public void onEvent(ChatSyncRecord rsp) {
		if (rsp == null || taskId == 0) {
			return;
		}
		if (rsp.threadId == taskId
				&& rsp.subId == chatItem.getPeerId()) {
			if (rsp.updateTime != MessageInterface.getSelfImid()) {
				AppLogger.error(TAG, "TextMsgDataRsp error uid = " + rsp.updateTime);
				return;
			} else {
				cancelRequest();

				// Success starts sending the chunks queued so far, and recording may continue
				// adding more; failure only sets state 3.
				if (rsp.msgType == 1) {
					chatItem.setSenderId(rsp.createTime);
					stream.startSend();
				} else {
					AppLogger.error(TAG, "TextMsgDataRsp error result = " + rsp.msgType);
					chatItem.setState(3);
				}
			}
		}
	}
}
