/*
 * Token callback that reloads the web screen with a freshly built call URL, whatever result and
 * token it receives. It clears the old content, loads the URL and swaps the failure layout for the
 * web view.
 */
package com.quararex.tt.ui;

import android.view.View;

import com.quararex.tt.sdk.TokenListener;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.voip.VoipApi;

class TongbaoRefreshCallback implements TokenListener {

	final TongbaoActivity activity;

	TongbaoRefreshCallback(TongbaoActivity tongbaoActivity) {
		this.activity = tongbaoActivity;
	}

	@Override
	public void onTokenResult(int result, long token) {
		// Nothing happens when the web view is null.
		if (activity.mWebviewContent != null) {
			String url = VoipApi.buildCallUrl();
			AppLogger.debug("tttest", "url = " + url);
			activity.mWebviewContent.clearView();
			activity.mWebviewContent.loadUrl(url);
			activity.mWebviewContent.setVisibility(View.VISIBLE);
			activity.mLayoutFailed.setVisibility(View.GONE);
		}

	}

}
