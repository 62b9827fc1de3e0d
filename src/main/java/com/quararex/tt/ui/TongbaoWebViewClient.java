/*
 * Keeps navigation inside the activity's web view and switches to the failure layout when a load
 * error is reported.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TongbaoWebViewClient extends WebViewClient {

	final TongbaoActivity activity;

	TongbaoWebViewClient(TongbaoActivity tongbaoActivity) {
		this.activity = tongbaoActivity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The web view and loading layout are hidden for any error code. TongbaoReloadListener or
		// TongbaoRefreshCallback later bring the web view back.
		activity.mWebviewContent.setVisibility(View.GONE);
		activity.mLayoutLoading.setVisibility(View.GONE);
		activity.mLayoutFailed.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
		// Each requested link is loaded into the same web view, and returning true stops the
		// platform from handling the URL itself.
		activity.mWebviewContent.loadUrl(arg1);
		return true;

	}

}
