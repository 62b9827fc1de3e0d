// Stand-in for the Weibo SDK's page client of its auth dialog (WeiboDialog); the Weibo SDK cannot be had here (one of its files, auth/WeiboDialog.java, is in the first commit); named in the README.
// The redirect to the app's redirect URL carries the result, which the dialog parses.
package com.sina.weibo.sdk.auth;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WeiboDialogWebViewClient extends WebViewClient {
	private final WeiboDialog dialog;

	WeiboDialogWebViewClient(WeiboDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (dialog.weiboAuth != null && url.startsWith(dialog.weiboAuth.redirectUrl)) {
			view.stopLoading();
			dialog.handleRedirectUrl(url);
			dialog.dismiss();
			return;
		}
		if (dialog.loadingDialog != null && !dialog.loadingDialog.isShowing()) {
			dialog.loadingDialog.show();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (dialog.loadingDialog != null && dialog.loadingDialog.isShowing()) {
			dialog.loadingDialog.dismiss();
		}
		view.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (dialog.listener != null) {
			dialog.listener.onWeiboException(new com.sina.weibo.sdk.exception.WeiboAuthException(String.valueOf(errorCode), description, failingUrl));
		}
		dialog.dismiss();
	}
}
