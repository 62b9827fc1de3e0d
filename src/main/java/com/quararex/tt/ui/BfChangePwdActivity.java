/*
 * Shows a fixed password-recovery page in a WebView, with a title, a back button, and a refresh
 * button on a failure panel. onCreate binds the views, then configures the WebView with cache,
 * JavaScript, a long-click listener and its own chrome and view clients, and only then loads the
 * page. Refresh clears the view and reloads it. onDestroy takes the WebView out of the layout and
 * destroys it.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;

public class BfChangePwdActivity extends BaseTTActivity {

	private static final String TAG = "BfChangePwdActivity";
	protected ImageButton mBtnOpts;
	protected WebView mWebviewContent;
	protected WebSettings mWebviewSetting;
	protected Button mBtnRefresh;
	protected TextView mTextviewTitle;
	protected RelativeLayout mLayoutFailed;
	protected RelativeLayout mLayoutLoading;

	/**
	 * 1024 * 5 * 1024 = 5,242,880 bytes of app cache.
	 */
	private final long CACHE_MAX_SIZE = 1024 * 5 * 1024;
	private static final String BF_CHANGE_URL = "https://pwd.service.example/ptinfo/safecenter/ScIndex/PwdFind.aspx";

	private void initWebViewSetting() {
		mWebviewContent.setOnLongClickListener(new BfChangePwdLongClickConsumer(this));

		mWebviewSetting = mWebviewContent.getSettings();

		mWebviewSetting.setAppCacheEnabled(true);
		// LOAD_DEFAULT lets the WebView use cached pages as the HTTP cache headers allow.
		mWebviewSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebviewSetting.setAppCacheMaxSize(CACHE_MAX_SIZE);

		mWebviewContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebviewContent.setWebChromeClient(new BfChangePwdWebChromeClient(this));
		mWebviewContent.setWebViewClient(new BfChangePwdWebViewClient(this));

		// JavaScript is on, and scripts may open windows without a user gesture.
		mWebviewSetting.setJavaScriptEnabled(true);
		mWebviewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	public static void launchActivity(Context context) {
		Intent intent = new Intent(context, BfChangePwdActivity.class);
		context.startActivity(intent);
	}

	protected void loadWebView() {
		// Loading shows the WebView and hides the failure panel.
		mWebviewContent.loadUrl(BF_CHANGE_URL);
		mWebviewContent.setVisibility(View.VISIBLE);
		mLayoutFailed.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The parent handles its own ids first; the back button's listener is this activity.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_refresh:
			if (mWebviewContent != null) {
				// The old content is cleared before reloading, and the failure panel is hidden
				// again.
				mWebviewContent.clearView();
				mWebviewContent.reload();
				mWebviewContent.setVisibility(View.VISIBLE);
				mLayoutFailed.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_public_explorer);
		findViewById(R.id.btn_title_back).setOnClickListener(this);

		mLayoutFailed = (RelativeLayout) findViewById(R.id.layout_fail);
		mLayoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
		mBtnRefresh = (Button) findViewById(R.id.btn_refresh);

		mWebviewContent = (WebView) findViewById(R.id.webview_content);
		mTextviewTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextviewTitle.setText(R.string.new_login_forget_title);

		mBtnRefresh.setOnClickListener(this);

		mBtnOpts = (ImageButton) findViewById(R.id.btn_opts);
		mBtnOpts.setVisibility(View.INVISIBLE);

		initWebViewSetting();
		loadWebView();
	}

	@Override
	protected void onDestroy() {
		// Cache is cleared with disk files too. The WebView is detached from layout_whole before
		// destroy, which WebView requires, and the field is nulled so later calls skip it.
		super.onDestroy();
		if (mWebviewContent != null) {
			mWebviewContent.clearCache(true);
			mWebviewContent.freeMemory();
			RelativeLayout _rootLayout = (RelativeLayout) findViewById(R.id.layout_whole);
			_rootLayout.removeView(mWebviewContent);
			mWebviewContent.removeAllViews();
			mWebviewContent.destroy();
			mWebviewContent = null;
		}

		System.gc();

	}
}
