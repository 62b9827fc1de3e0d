/*
 * Controls one background keep-alive thread through the shared running flag. startKeepLive sets
 * the flag, interrupts any previous thread and starts a new one; stopKeepLive clears the flag and
 * interrupts the current thread.
 */
package com.quararex.tt.download2;

import com.quararex.tt.util.AppLogger;

public  class KeepLiveManager
{
	static boolean running = false;
	public static Thread keepLiveThread = null;

	public static void startKeepLive()
	{
		AppLogger.debug("KeepLiveModule", "startKeepLive");
		running = true;
		if(keepLiveThread != null)
		{
			keepLiveThread.interrupt();
			keepLiveThread = null;
		}

		keepLiveThread = new KeepLiveThread();
		if (null != keepLiveThread)
		{
			keepLiveThread.start();
		}
	}

	public static void stopKeepLive()
	{
		AppLogger.debug("KeepLiveModule", "stopKeepLive");
		running = false;

		if (keepLiveThread != null)
		{
			keepLiveThread.interrupt();
			keepLiveThread = null;
		}
	}
}
