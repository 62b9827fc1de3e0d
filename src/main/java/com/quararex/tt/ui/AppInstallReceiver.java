package com.quararex.tt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A package was installed or removed: the recommend list is reloaded on its own thread.
 */
class AppInstallReceiver extends BroadcastReceiver {

	final MainMoreActivity activity;

	AppInstallReceiver(MainMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(activity.updateDataListRunnable).start();
	}
}
