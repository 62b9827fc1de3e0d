package com.quararex.tt.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes screen on and off broadcasts to the watcher's callback.
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final ScreenStateWatcher watcher;

	ScreenStateReceiver(ScreenStateWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ScreenStateCallback callback = watcher.callback;
		if (callback == null) {
			return;
		}
		String action = intent.getAction();
		if ("android.intent.action.SCREEN_OFF".equals(action)) {
			callback.onScreenOff();
		} else if ("android.intent.action.SCREEN_ON".equals(action)) {
			callback.onScreenOn();
		}
	}
}
