/*
 * Shows the help page in a WebView with JavaScript enabled. It picks one of two help paths through
 * ServerUrls.at depending on TPPackageUtil.isTpPackage(). A progress dialog appears before the
 * layout loads, SettingsHelpWebViewClient is given this activity, and onDestroy dismisses the
 * dialog. Back walks the WebView history first and leaves the activity only when there is none.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quararex.tt.R;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;

public class SettingsHelpActivity extends BaseTTActivity implements
		View.OnClickListener {
	private static final String TAG = "SettingsHelpActivity";
	private ProgressDialog mProgressDialog;
	WebView mWebViewHelp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btn_feedback:
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog is shown before setContentView, and onDestroy dismisses it if it is still up.
		startProgressDialog();
		// 加载视图以及初始化
		setContentView(R.layout.layout_settings_help);

		// 绑定视图
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);

		mWebViewHelp = (WebView) findViewById(R.id.webview_faq);

		mWebViewHelp.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSetting = mWebViewHelp.getSettings();
		webSetting.setJavaScriptEnabled(true);
		mWebViewHelp.setWebViewClient(new SettingsHelpWebViewClient(this));

		if(TPPackageUtil.isTpPackage()){
			mWebViewHelp.loadUrl(ServerUrls.at("http://help.example/userhelp/t180"));
		}else{
			mWebViewHelp.loadUrl(ServerUrls.at("http://help.example/userhelp/a"));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The WebView is destroyed once the activity is going away, then any remaining progress
		// dialog is dismissed.
		mWebViewHelp.destroy();
		stopProgressDialog();
	}

	public void startProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.new_setting_help_loading));
		mProgressDialog.show();
	}

	public void stopProgressDialog() {
		// Nulling the field makes any later call return early.
		if (mProgressDialog == null)
			return;
		else {
			mProgressDialog.dismiss();
			mProgressDialog = null;
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, Back goes to the previous page and consumes the key; otherwise the default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebViewHelp.canGoBack())) {
			AppLogger.debug(TAG, "onKeyDown()  curUrl=" + mWebViewHelp.getUrl());
			mWebViewHelp.goBack();
			return (true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
