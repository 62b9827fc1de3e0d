package com.quararex.tt.sms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The batch-delete broadcast puts the message list into batch-delete mode.
 */
class BatchDeleteReceiver extends BroadcastReceiver {
	final MainMessageActivity activity;

	BatchDeleteReceiver(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateBatchDelState(true);
	}
}
