/*
 * Stand-in for the voice recording and playback of the native voice library (voiceclient3, with
 * SpeexCodec) behind com.quararex.tt.chat.module.stream.VoiceChatJni, as the README names it: a
 * Robolectric shadow. There is no audio device here, so a recording writes silence to its file at
 * BYTES_PER_SECOND for as long as it runs (up to its maximum), and playback reads the file and
 * lasts as long as the file holds; both report through the callbacks set with setVoiceCallBack.
 */
package com.quararex.tt.stubs;

import com.quararex.tt.chat.module.stream.RadioPlayCallBack;
import com.quararex.tt.chat.module.stream.RadioRecordCallBack;
import com.quararex.tt.chat.module.stream.VoiceChatJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@Implements(VoiceChatJni.class)
public class ShadowVoiceChatJni {

	/** The byte rate of the encoded voice (16 kbit/s). */
	static final int BYTES_PER_SECOND = 2000;

	static RadioRecordCallBack recordCallBack;
	static RadioPlayCallBack playCallBack;
	static boolean initialized;
	static Timer timer;

	static String recordFile;
	static long recordTransId;
	static long recordStart;
	static int recordMaxMillis;
	static TimerTask recordLimit;

	static long playTransId;
	static long playStart;
	static TimerTask playEnd;

	@Implementation
	protected static synchronized void init() {
		initialized = true;
		if (timer == null) {
			timer = new Timer("stub-voice", true);
		}
	}

	@Implementation
	protected static synchronized void Release() {
		cancelRecordTask();
		cancelPlayTask();
		recordFile = null;
		initialized = false;
	}

	@Implementation
	protected static synchronized void setVoiceCallBack(RadioRecordCallBack recorderCB, RadioPlayCallBack playerCB) {
		recordCallBack = recorderCB;
		playCallBack = playerCB;
	}

	@Implementation
	protected static synchronized int StartRecord(String strFileName, int nMaxSecond, long uTransId, int nEncodeSpeed) {
		if (!initialized || recordFile != null || strFileName == null) {
			return -1;
		}
		recordFile = strFileName;
		recordTransId = uTransId;
		recordStart = System.currentTimeMillis();
		recordMaxMillis = nMaxSecond > 0 ? nMaxSecond * 1000 : Integer.MAX_VALUE;
		if (recordCallBack != null) {
			recordCallBack.OnRecordBeginEvent(uTransId, strFileName);
		}
		if (nMaxSecond > 0) {
			recordLimit = new TimerTask() {
				public void run() {
					StopRecord();
				}
			};
			timer.schedule(recordLimit, recordMaxMillis);
		}
		return 0;
	}

	/** Writes the file, hands its bytes to OnRecordProcessEvent, then reports the length. */
	@Implementation
	protected static synchronized int StopRecord() {
		if (recordFile == null) {
			return -1;
		}
		cancelRecordTask();
		int millis = (int) Math.min(System.currentTimeMillis() - recordStart, recordMaxMillis);
		byte[] data = new byte[(int) ((long) millis * BYTES_PER_SECOND / 1000)];
		String file = recordFile;
		long transId = recordTransId;
		recordFile = null;
		try {
			write(file, data);
		} catch (IOException e) {
			if (recordCallBack != null) {
				recordCallBack.OnRecordErrEvent(transId, 1, -1);
			}
			return -1;
		}
		if (recordCallBack != null) {
			recordCallBack.OnRecordProcessEvent(transId, data, data.length);
			recordCallBack.OnRecordEndEvent(transId, millis);
		}
		return 0;
	}

	@Implementation
	protected static synchronized int CancelRecord() {
		if (recordFile == null) {
			return -1;
		}
		cancelRecordTask();
		new File(recordFile).delete();
		recordFile = null;
		return 0;
	}

	/** Silence: the level is 0. */
	@Implementation
	protected static int GetRecordLevel() {
		return 0;
	}

	@Implementation
	protected static synchronized int StartPlay(String strFileName, long uTransId, int nDecodeSpeed) {
		if (!initialized) {
			return -1;
		}
		if (playEnd != null) {
			StopPlay();
		}
		long length;
		try {
			length = read(strFileName);
		} catch (IOException e) {
			if (playCallBack != null) {
				playCallBack.OnPlayErrEvent(uTransId, 1, -1);
			}
			return -1;
		}
		playTransId = uTransId;
		playStart = System.currentTimeMillis();
		final int millis = (int) (length * 1000 / BYTES_PER_SECOND);
		if (playCallBack != null) {
			playCallBack.OnPlayBeginEvent(uTransId);
		}
		playEnd = new TimerTask() {
			public void run() {
				finishPlay(millis);
			}
		};
		timer.schedule(playEnd, millis);
		return 0;
	}

	static synchronized void finishPlay(int millis) {
		if (playEnd == null) {
			return;
		}
		playEnd = null;
		if (playCallBack != null) {
			playCallBack.OnPlayEndEvent(playTransId, millis);
		}
	}

	@Implementation
	protected static synchronized int StopPlay() {
		if (playEnd == null) {
			return -1;
		}
		playEnd.cancel();
		finishPlay((int) (System.currentTimeMillis() - playStart));
		return 0;
	}

	@Implementation
	protected static synchronized int CancelPlay() {
		if (playEnd == null) {
			return -1;
		}
		cancelPlayTask();
		return 0;
	}

	@Implementation
	protected static int GetPlayLevel() {
		return 0;
	}

	private static void cancelRecordTask() {
		if (recordLimit != null) {
			recordLimit.cancel();
			recordLimit = null;
		}
	}

	private static void cancelPlayTask() {
		if (playEnd != null) {
			playEnd.cancel();
			playEnd = null;
		}
	}

	private static void write(String file, byte[] data) throws IOException {
		File f = new File(file);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static long read(String file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[4096];
			long n = 0;
			int r;
			while ((r = in.read(buf)) > 0) {
				n += r;
			}
			return n;
		} finally {
			in.close();
		}
	}
}
