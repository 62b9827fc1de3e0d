package com.quararex.tt.newmessage.ui;

import android.os.AsyncTask;

import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;

/**
 * Deletes every greeting conversation behind the progress dialog, then reloads the list.
 */
class ClearHiTask extends AsyncTask<Void, Void, Void> {
	final TTMsgHiActivity activity;

	ClearHiTask(TTMsgHiActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		NotificationAdapterHelper.deleteConversations(activity.getContentResolver(), 2);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (activity.isVisible) {
			NotificationAdapterHelper.startQuery(activity.hiQueryHandler, 1701, 2);
		}
	}
}
