// Stand-in for the Weibo SDK's close button listener of its auth dialog (WeiboDialog); the Weibo SDK cannot be had here (one of its files, auth/WeiboDialog.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.auth;

import android.view.View;

class WeiboDialogCloseListener implements View.OnClickListener {
	private final WeiboDialog dialog;

	WeiboDialogCloseListener(WeiboDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.listener != null) {
			dialog.listener.onCancel();
		}
	}
}
