package com.quararex.tt.mibar.ui;

/**
 * Bridge exposed to the page's JavaScript.
 */
class WebJsBridge {

	final MibarWebActivity activity;

	WebJsBridge(MibarWebActivity activity) {
		this.activity = activity;
	}

	public void onSecurityCheck() {
		activity.handler.sendEmptyMessage(3);
	}

	public void onregister() {
		activity.handler.sendEmptyMessage(9);
	}
}
