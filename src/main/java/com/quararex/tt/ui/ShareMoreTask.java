/*
 * Opens the system share chooser with invite text built from the activity's mShareText, and covers
 * the work with the activity's loading dialog. onPreExecute shows the dialog on the UI thread, and
 * doInBackground builds a plain-text ACTION_SEND intent and starts the chooser. onPostExecute then
 * dismisses the dialog.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.util.ShareUtil;

class ShareMoreTask extends AsyncTask<Void, Void, Void> {

	final ShareForTongbaoActivity activity;

	ShareMoreTask(ShareForTongbaoActivity shareForTongbaoActivity) {
		this.activity = shareForTongbaoActivity;
	}

	protected Void shareText(Void... arg0) {
		Thread.currentThread().setName(
				ShareForTongbaoActivity.class.getCanonicalName() + "#"
						+ "AsyncTask");
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_with_other_title));
		i.putExtra(Intent.EXTRA_TEXT,
				ShareUtil.buildInviteText(activity.mShareText));
		activity.startActivity(Intent.createChooser(i,
				activity.getResources().getString(R.string.share_with_other_title)));
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return shareText(params);
	}

	protected void showShareResult(Void result) {
		super.onPostExecute(result);
		// Any exception from dismissing, for example when the activity's window is already gone,
		// is printed and swallowed so the task still ends.
		try {
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		showShareResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.loadingDialog != null)
			activity.loadingDialog.show();
	}

}
