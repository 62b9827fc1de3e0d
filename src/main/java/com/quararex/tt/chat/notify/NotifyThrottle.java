package com.quararex.tt.chat.notify;

import android.os.SystemClock;

import com.quararex.tt.call.base.CallCenter;

import java.util.LinkedList;
import java.util.Queue;

public class NotifyThrottle
{
	/**
	 * Holds the times of the last 30 allowed sends, oldest at the head; a refused send is not
	 * recorded.
	 */
	private static Queue sendTimes = new LinkedList();
	private static long lastCallCheckTime;

	// allows at most 30 sends within any 60 seconds
	public static boolean allowSend()
	{
		boolean allowed = true;
		long now = SystemClock.elapsedRealtime();
		if (sendTimes.size() < 30)
			sendTimes.offer(Long.valueOf(now));
		else if (now - ((Long) sendTimes.peek()).longValue() < 60000L)
			allowed = false;
		else {
			sendTimes.poll();
			sendTimes.offer(Long.valueOf(now));
		}

		return allowed;
	}

	// allows at most one alert every 2 seconds, and none while a call is busy
	public static boolean canNotify()
	{
		boolean allowed = true;
		long now = SystemClock.elapsedRealtime();
		// The 2-second window restarts only on an allowed alert, so a busy call leaves
		// lastCallCheckTime unchanged.
		if (now - lastCallCheckTime < 2000L)
			allowed = false;
		else {
			boolean callBusy = CallCenter.isCallBusy();
			if (callBusy)
				allowed = false;
			else
				lastCallCheckTime = now;
		}

		return allowed;
	}
}
