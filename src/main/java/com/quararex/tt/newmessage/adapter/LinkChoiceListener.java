package com.quararex.tt.newmessage.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import java.util.ArrayList;

/**
 * Opens the chosen link the way a single link opens.
 */
class LinkChoiceListener implements DialogInterface.OnClickListener {
	final TTMsgComposeItemView view;
	final ArrayList urls;

	LinkChoiceListener(TTMsgComposeItemView view, ArrayList urls) {
		this.view = view;
		this.urls = urls;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which < 0 || which >= urls.size())
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) urls.get(which)));
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, view.context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			view.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
