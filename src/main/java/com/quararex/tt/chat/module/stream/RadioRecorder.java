/*
 * Drives one recording at a time through the shared VoiceEngine and relays its events to a
 * RecordCallback. startRecord takes a new transaction id, and the EventBus handlers ignore any
 * event that does not carry it, so notices from earlier recordings never reach the listener. The
 * constructor registers on EventBus; unregister detaches again and also stops a recording that is
 * still running.
 */
package com.quararex.tt.chat.module.stream;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.chat.module.stream.model.StreamData;
import com.quararex.tt.chat.module.stream.model.StreamFileInfo;
import com.quararex.tt.chat.module.stream.model.StreamStatus;
import com.quararex.tt.chat.module.stream.model.StreamTiming;
import com.quararex.tt.util.AppLogger;

public class RadioRecorder {
	final String tag = "RadioRecorder";
	RecordCallback listener;
	long transId;
	/**
	 * Passed as the nMaxSecond argument of the native StartRecord.
	 */
	final int maxDuration = 1000;
	public RadioRecorder() {
		EventBus.getDefault().register(this);
	}
	
	public void unregister() {
		EventBus.getDefault().unregister(this);
		if (VoiceEngine.getInstance().isRecording()) {
			VoiceEngine.getInstance().stopRecord();
		}
	}
	
	public void setListener(RecordCallback listener) {
		this.listener = listener;
	}
	
	public boolean startRecord(ChatMessage message) {
		// VoiceEngine is a singleton, so a recording started by any other caller also blocks this
		// one.
		if (VoiceEngine.getInstance().isRecording()) {
			AppLogger.error(tag, "startRecord but is Recording already");
			return false;
		}
		transId = TransactionManager.nextTransId();
		// The message summary is the file path, and VoiceEngine creates its parent directories;
		// the encode speed is 0.
		VoiceEngine.getInstance().startRecord(message.getSummary(), maxDuration, transId, 0);
		return true;
	}
	
	public boolean stopRecord() {
		if (!VoiceEngine.getInstance().isRecording()) {
			AppLogger.error(tag, "stopRecord but not Recording");
			return false;
		}
		VoiceEngine.getInstance().stopRecord();
		return true;
	}
	
	public void onEvent(StreamFileInfo info) {
		if (info.getMsgId() == transId && listener != null) {
			listener.onRecordStart();
		}
	}
	
	/**
	 * StreamTiming carries the transaction id in its timestamp field.
	 */
	public void onEvent(StreamTiming time) {
		if (time.getTimeStamp() == transId && listener != null) {
			listener.onRecordStop(time.getDuration());
		}
	}
	
	public void onEvent(StreamStatus status) {
		if (status.getMsgId() == transId && listener != null) {
			listener.onRecordError(status.getStatus());
		}
	}
	
	public void onEvent(StreamData data) {
		if (data.getMsgId() == transId && listener != null) {
			listener.onRecordData(data.getData(), data.getDataLength());
		}
	}
}
