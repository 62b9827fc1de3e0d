/*
 * Web view callbacks for RecommendActivity. The loading indicator is hidden when a page finishes
 * loading or fails. A failure also swaps the page view for the error view, and every link that is
 * followed is loaded in the same web view.
 */
package com.quararex.tt.friend;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.tt.util.AppLogger;

class RecommendWebViewClient extends WebViewClient {
	final RecommendActivity activity;

	RecommendWebViewClient(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AppLogger.debug("RecommendActivity", "onPageFinished() url=" + url);
		activity.hideLoading();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AppLogger.debug("RecommendActivity", "onPageStarted() url=" + url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		AppLogger.debug("RecommendActivity",
				"onReceivedError() errorCode= +" + errorCode
						+ ", description=" + description + ", url="
						+ failingUrl);
		activity.hideLoading();
		// This client only switches to the error view and never switches back.
		activity.webView.setVisibility(View.GONE);
		activity.errorWebView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLogger.debug("RecommendActivity",
				"shouldOverrideUrlLoading() url=" + url);
		// The link is recorded as the activity's current url before loading. Returning true tells
		// the web view that this code has handled the navigation.
		activity.url = url;
		activity.webView.loadUrl(url);
		return true;
	}
}
