package com.quararex.tt.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import java.util.List;

/**
 * Opens the picked link as a single link is opened.
 */
class LinkClickListener implements DialogInterface.OnClickListener {
	final MmsNotifyDialogActivity activity;
	final List<String> urls;

	LinkClickListener(MmsNotifyDialogActivity activity, List<String> urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which < 0 || which >= urls.size()) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(which)));
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
			activity.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		dialog.dismiss();
	}
}
