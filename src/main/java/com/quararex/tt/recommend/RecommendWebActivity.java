/*
 * Shows a recommendation's detail page in a WebView. onCreate sets up the layout, the back button
 * and a progress dialog, and configures the WebView with its chrome, page and download handlers.
 * It then reads the detail address from the launching intent and hands it to a
 * RecommendDetailTask. If there is no address, the activity closes instead.
 */
package com.quararex.tt.recommend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.quararex.tt.R;
import com.quararex.tt.ui.BaseTTActivity;

public class RecommendWebActivity extends BaseTTActivity {

	WebView webView;
	ProgressDialog progressDialog;
	private Button backButton;

	private void initWebView() {

		WebSettings webSettings = webView.getSettings();
		// Password and form-data saving are turned off and zoom is disabled, while JavaScript
		// stays enabled for the loaded pages.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		webView.setWebChromeClient(new RecommendChromeClient(this));
		webView.setWebViewClient(new RecommendWebViewClient(this));
		webView.setDownloadListener(new RecommendDownloadListener(this));
	}

	/**
	 * 打开推荐的详细信息，没有地址时关闭页面。
	 */
	private void loadDetailFromIntent(Intent intent) {
		String detailAddress = null;
		// A null intent and a missing or empty extra are treated the same way: the activity
		// finishes and no task is started.
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra("recommend_show_detail_key"))) {
			finish();
		} else {
			detailAddress = intent.getStringExtra("recommend_show_detail_key");
			new RecommendDetailTask(this, detailAddress).execute(new Integer[0]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_webview);

		webView = (WebView) findViewById(R.id.webview);
		backButton = (Button) findViewById(R.id.btn_title_back);
		backButton.setOnClickListener(new RecommendBackClickListener(this));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.more_load_wait));
		Intent intent = getIntent();

		// The WebView gets its settings and clients before the detail task is started.
		initWebView();
		loadDetailFromIntent(intent);

	}
}
