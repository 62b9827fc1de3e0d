package com.quararex.tt.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the FAQ's links inside its own WebView.
 */
class FaqWebViewClient extends WebViewClient {

	final AuthenticationFaqActivity activity;

	FaqWebViewClient(AuthenticationFaqActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
