package com.quararex.tt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.quararex.tt.util.AppLogger;

/**
 * Turns the speaker off when a headset is plugged in during a call.
 */
public class HeadphonePlugStateListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra("state", 0);
		AppLogger.debug(Listener.LOG_TAG, "HeadphonePlugStateListener state " + state);
		if (state == 1) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				audioManager.setSpeakerphoneOn(false);
			}
		}
	}
}
