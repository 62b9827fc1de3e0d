/*
 * Sends a prerecorded voice file through StreamSender's stream path instead of recording live.
 * init only sets state 0, so no recorder is created and streamSender stays null, which
 * StreamSender.release allows for. After send() gets a matching reply, the whole file is queued as
 * one chunk followed by an empty end chunk, and then the stream starts.
 */
package com.quararex.tt.chat.module.send;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatSyncRecord;
import com.quararex.tt.chat.module.ChatViewCallback;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

public class ByteArraySender extends StreamSender {
	public ByteArraySender(ChatMessage chatItem, ChatViewCallback l) {
		super(chatItem, l);
	}

	@Override
	public void init() {
		chatItem.setState(0);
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

				// A message in send status 1 is not sent. The file named by summary is read whole, and
				// content must parse to a nonzero duration. A missing file, empty data or zero
				// duration gives state 3 instead of sending.
				if (rsp.msgType == 1) {
					String filename;
					byte[] data;
					int duration = 0;

					// Unlike BaseSender, cancellation is checked only after a successful reply,
					// and the message time is not set here.
					if (chatItem.getSendStatus() == 1) {
						listener.onFinish();
						return;
					}
					chatItem.setSenderId(rsp.createTime);
					filename = chatItem.getSummary();

					if (!SystemUtils.fileExists(filename)) {
						chatItem.setState(3);
						listener.onCountChanged(2, 0);
						return;
					}

					data = SystemUtils.readFileBytes(filename);

					try {
						// The content holds the duration in whole seconds as text, so "7" gives 7;
						// text that does not parse leaves 0.
						duration = Integer.valueOf(chatItem.getContent());
					} catch (Exception e) {
					}

					if (duration == 0 || data == null || data.length == 0) {
						chatItem.setState(3);
						listener.onCountChanged(2, 0);
					} else {
						// Flag 0 marks a data chunk and flag 1 the empty closing chunk, the same
						// pattern StreamSender uses for live recording.
						stream.addData(data, duration, (byte) 0);
						stream.addData(null, duration, (byte) 1);
						stream.startSend();
					}
				} else {
					AppLogger.error(TAG, "TextMsgDataRsp error result = " + rsp.msgType);
					chatItem.setState(3);
					listener.onCountChanged(2, rsp.msgType);
				}
			}
		}
	}
}
