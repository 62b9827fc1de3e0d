/*
 * Process-wide wrapper around VoiceChatJni that tracks whether a recording is running and whether
 * the native side has been initialized. Starting and stopping a recording return -1 without a
 * native call when the flag shows the call is out of order; playback calls go straight through.
 */
package com.quararex.tt.chat.module.stream;

import com.quararex.tt.util.SystemUtils;

public class VoiceEngine {
	private static volatile VoiceEngine instance = null;
	boolean recording;
	boolean initialized;
	
	public static VoiceEngine getInstance() {
		if (instance == null) {
			synchronized (VoiceEngine.class) {
				if (instance == null) {
					instance = new VoiceEngine();
				}
			}
		}
		return instance;
	}
	
	public int startRecord(String summary, int maxDuration, long transId, int nEncodeSpeed) {
		if (recording) {
			return -1;
		}
		// The flag is set before the native call and follows only the calls made here, not the
		// native result.
		recording = true;
		SystemUtils.ensureParentDirs(summary);
		return VoiceChatJni.StartRecord(summary, maxDuration, transId, nEncodeSpeed);
	}
	
	public int startPlay(String strFileName, long uTransId, int nDecodeSpeed) {
		return VoiceChatJni.StartPlay(strFileName, uTransId, nDecodeSpeed);
	}
	
	public void initEngine() {
		if (initialized) {
			return;
		}
		// Set first so a repeated call returns early; the callbacks are registered after init.
		initialized = true;
		VoiceChatJni.init();
		VoiceChatJni.setVoiceCallBack(new RadioRecordCallBack(), new RadioPlayCallBack());
	}
	
	public void releaseEngine() {
		if (!initialized) {
			return;
		}
		initialized = false;
		VoiceChatJni.Release();
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	public int stopRecord() {
		if (!recording) {
			return -1;
		}
		recording = false;
		return VoiceChatJni.StopRecord();
	}
	
	public int getRecordLevel() {
		return VoiceChatJni.GetRecordLevel();
	}
	
	public int stopPlay() {
		return VoiceChatJni.StopPlay();
	}
}
