/*
 * Ignores the intent's contents: for any broadcast it receives, it logs the app-wide context, then
 * asks SndaTTService to check its service connection using TTApp.appContext rather than the passed
 * context.
 */
package com.quararex.tt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;

public class BootReceiver extends BroadcastReceiver {
	
	public String LOG_TAG 		= BootReceiver.class.getSimpleName();
    private String mStrTag      = "android.intent.action.BOOT_COMPLETED";	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.info(LOG_TAG, "BootReceiver onReceive Enter mContext:" + TTApp.appContext);
		SndaTTService.checkServiceConnection(TTApp.appContext);
	}


}
