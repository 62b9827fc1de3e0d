/*
 * Handles a keep-alive broadcast: only when the message center reports login state 6, it holds a
 * wake lock around NetWork.ETKeepLive and releases it afterwards.
 */
package com.quararex.tt.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SndaTTService;

public class KeepLiveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int loginstate = SndaTTService.msgCenter.getLoginState();
		if (loginstate == 6) {
			KeepLiveWakeLock.acquire(context);
			NetWork.ETKeepLive();
			KeepLiveWakeLock.release();
		}
	}
}
