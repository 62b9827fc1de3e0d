// Stand-in for the Weibo SDK's close button listener of its auth dialog (a/e.java); the Weibo SDK cannot be had here (one of its files, a/e.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.a;

import android.view.View;

class f implements View.OnClickListener {
	private final e dialog;

	f(e dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.h != null) {
			dialog.h.a();
		}
	}
}
