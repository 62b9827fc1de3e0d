package com.quararex.tt.mibar.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientHandler extends WebViewClient {

	final MibarWebActivity activity;

	WebViewClientHandler(MibarWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.webView.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.failLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.webView.loadUrl(url);
		return true;
	}
}
