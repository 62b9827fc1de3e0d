/*
 * Retry button for the web screen. It clears and reloads the current page, then shows the web view
 * again and hides the failure layout, and it does nothing when the web view is null.
 */
package com.quararex.tt.ui;

import android.view.View;

class TongbaoReloadListener implements View.OnClickListener {

	final TongbaoActivity activity;

	TongbaoReloadListener(TongbaoActivity tongbaoActivity) {
		this.activity = tongbaoActivity;
	}

	public void onClick(View v) {

		if (activity.mWebviewContent != null) {
			activity.mWebviewContent.clearView();
			activity.mWebviewContent.reload();
			activity.mWebviewContent.setVisibility(View.VISIBLE);
			activity.mLayoutFailed.setVisibility(View.GONE);
		}
	}

}
