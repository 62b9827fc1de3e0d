package com.quararex.tt.mibar.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {

	final MibarWebActivity activity;

	WebChromeHandler(MibarWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress != 100) {
			activity.loadingLayout.setVisibility(View.VISIBLE);
		} else {
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}
}
