package com.quararex.tt.recommend;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Closes the wait dialog once the page has fully loaded.
 */
class RecommendChromeClient extends WebChromeClient {
	final RecommendWebActivity activity;

	RecommendChromeClient(RecommendWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress >= 100 && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
