/*
 * Shows the activity's loading layout while page progress is below 100, and hides it once progress
 * reaches 100.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TongbaoChromeClient extends WebChromeClient {

	final TongbaoActivity activity;

	TongbaoChromeClient(TongbaoActivity tongbaoActivity) {
		this.activity = tongbaoActivity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Any value other than exactly 100 counts as still loading.
		if (newProgress != 100) {
			activity.mLayoutLoading.setVisibility(View.VISIBLE);
		} else {
			activity.mLayoutLoading.setVisibility(View.GONE);
		}
	}

}
