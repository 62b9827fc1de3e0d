/*
 * Finishes the share activity whenever the dialog this listener is attached to is dismissed,
 * whether by a button, the back key or code.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class ShareLoadingDismissListener implements DialogInterface.OnDismissListener {

	final ShareForTongbaoActivity activity;

	ShareLoadingDismissListener(ShareForTongbaoActivity shareForTongbaoActivity) {
		this.activity = shareForTongbaoActivity;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		activity.finish();
	}

}
