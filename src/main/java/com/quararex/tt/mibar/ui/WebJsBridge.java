package com.quararex.tt.mibar.ui;

import android.webkit.JavascriptInterface;

/**
 * Bridge exposed to the page's JavaScript.
 */
class WebJsBridge {

	final MibarWebActivity activity;

	WebJsBridge(MibarWebActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onSecurityCheck() {
		activity.handler.sendEmptyMessage(3);
	}

	@JavascriptInterface
	public void onregister() {
		activity.handler.sendEmptyMessage(9);
	}
}
