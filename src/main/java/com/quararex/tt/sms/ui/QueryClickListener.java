package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Opens the thread of the shown message and closes the dialog.
 */
class QueryClickListener implements View.OnClickListener {
	final MmsNotifyDialogActivity activity;

	QueryClickListener(MmsNotifyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(ComposeMessageActivity.createIntent(activity,
				activity.mMmsInfo.threadId));
		activity.finish();
	}
}
