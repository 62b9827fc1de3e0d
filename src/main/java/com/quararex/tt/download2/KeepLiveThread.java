/*
 * Runs the keep-alive loop: while KeepLiveManager.running is true, it calls NetWork.ETKeepLive and
 * then sleeps 90 seconds. An interrupt during the sleep ends the loop at once.
 */
package com.quararex.tt.download2;

import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

class KeepLiveThread extends Thread
{
	KeepLiveThread()
	{
		super(KeepLiveThread.class.getCanonicalName());
	}

	public void run()
	{
		while (KeepLiveManager.running)
		{
			AppLogger.debug("KeepLiveModule", "run start send");
			NetWork.ETKeepLive();

			AppLogger.debug("KeepLiveModule", "run start sleep");
			try
			{
				KeepLiveThread.sleep(90 * 1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
			AppLogger.debug("KeepLiveModule", "run start finish");
		}
	}
}
