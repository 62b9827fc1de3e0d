/*
 * Shows a fixed FAQ page in a WebView, laid out as a single column and handled by a
 * FaqWebViewClient. The activity itself is passed as the back button's click listener.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quararex.tt.R;

public class AuthenticationFaqActivity extends BaseTTActivity {
	private WebView mWebViewFAQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_auth_faq);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		mWebViewFAQ = (WebView) findViewById(R.id.webview_faq);
		mWebViewFAQ.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebViewFAQ.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebViewFAQ.setWebViewClient(new FaqWebViewClient(this));
		mWebViewFAQ.loadUrl("http://help.example/faq.html");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy to release its resources once the
		// activity goes away.
		mWebViewFAQ.destroy();
	}
}
