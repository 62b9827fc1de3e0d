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
		boolean flag = true;
		long l = SystemClock.elapsedRealtime();
		if (sendTimes.size() < 30)
			sendTimes.offer(Long.valueOf(l));
		else if (l - ((Long) sendTimes.peek()).longValue() < 60000L)
			flag = false;
		else {
			sendTimes.poll();
			sendTimes.offer(Long.valueOf(l));
		}

		return flag;
	}

	// allows at most one alert every 2 seconds, and none while a call is busy
	public static boolean canNotify()
	{
		boolean flag = true;
		long l = SystemClock.elapsedRealtime();
		// The 2-second window restarts only on an allowed alert, so a busy call leaves
		// lastCallCheckTime unchanged.
		if (l - lastCallCheckTime < 2000L)
			flag = false;
		else {
			boolean flag1 = CallCenter.isCallBusy();
			if (flag1)
				flag = false;
			else
				lastCallCheckTime = l;
		}

		return flag;
	}
}
