/*
 * On any message, if the search dialog is still showing, closes it and sends message 1 to
 * searchResultHandler. If the dialog is already gone, nothing happens.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

class YinyuanDialogRefreshHandler extends Handler {
	final YinyuanActivity activity;

	YinyuanDialogRefreshHandler(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.searchDialog != null && activity.searchDialog.isShowing()) {
			activity.dismissSearchDialog();
			final Message msgNew = new Message();
			msgNew.what = 1;
			activity.searchResultHandler.sendMessage(msgNew);
		}
	}
}
