/*
 * Drives the assist call from outside by posting messages 10 and 11 to an AssistThread it owns,
 * and announces each change on the EventBus. The static isCalling flag it sets is read by
 * AssistHandler before the audio test and by CallNotifications to pick the notification's timer
 * base.
 */
package com.quararex.tt.call;

import de.greenrobot.event.EventBus;

import android.os.SystemClock;

import com.quararex.tt.call.model.CallModelPlaceholder;
import com.quararex.tt.call.model.CallModelStub;
import com.quararex.tt.util.AppLogger;

/**
 * 辅助提供器
 *
 */
public class AssistProvider {
	public static boolean isCalling = false;
	private long lastTime = 0;
	private AssistThread assistThread = null;
	
	public AssistProvider() {
		initThread();
	}

	private void updateTime() {
		lastTime = SystemClock.elapsedRealtime();
	}

	private void initThread() {
		AppLogger.debug("AssistProvider","initThread");
		if (assistThread != null) {
			assistThread.stopThread();
			assistThread = null;
		}
		assistThread = new AssistThread();
		assistThread.startThread();
	}

	public long getLastTime() {
		return lastTime;
	}
	
	public void setLastTime(long l) {
		lastTime = l;
	}

	public void startAssist() {
		isCalling = true;
		// Zeroing and then stamping elapsedRealtime leaves lastTime at the moment the assist call
		// began.
		setLastTime(0);
		updateTime();
		// 10: 准备辅助通话
		assistThread.handler.sendEmptyMessage(10);
        EventBus.getDefault().post(new CallModelStub());
	}

	public void stopAssist() {
		isCalling = false;
		// Dropping a still-pending 10 before posting 11 keeps a start that has not run yet from
		// following the stop.
		assistThread.handler.removeMessages(10);
		// 11: 结束辅助通话
		assistThread.handler.sendEmptyMessage(11);
        EventBus.getDefault().post(new CallModelPlaceholder());
	}
	
	public void releaseThread() {
		if (assistThread != null) {
			assistThread.stopThread();
			assistThread = null;
		}
	}
}
