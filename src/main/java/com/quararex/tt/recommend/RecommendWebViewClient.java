package com.quararex.tt.recommend;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.tt.util.AppLogger;

/**
 * Keeps every navigation inside the page's WebView and closes the wait dialog when a page ends or
 * fails.
 */
class RecommendWebViewClient extends WebViewClient {
	final RecommendWebActivity activity;

	RecommendWebViewClient(RecommendWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressDialog.dismiss();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		AppLogger.debug("RecommendWebActivity", "onReceivedError() errorCode=" + errorCode
				+ ", description=" + description + ", url=" + failingUrl);
		activity.progressDialog.dismiss();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
