/*
 * Hosts a WebView that shows one of three pages chosen by the "pagetype" extra: 1 for apply, 2 for
 * cashback, anything else for help. When TongbaoFeatureSwitch is off, it shows a default URL
 * instead. onCreate finds the views, configures the WebView, then reads the page type and loads
 * the page. Events from ContactDataManager are turned into handler message codes. onDestroy
 * unregisters the listener and tears down the WebView.
 */
package com.quararex.tt.mibar.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.config.TongbaoFeatureSwitch;
import com.quararex.tt.mibar.helper.MibarProfileNavigator;
import com.quararex.tt.ui.BaseTTActivity;

public class MibarWebActivity extends BaseTTActivity implements DataChangeListener {

	/**
	 * Message codes that OnDataChange sends to the WebMessageHandler.
	 */
	private final int msgSecurityCheck = 3;
	private final int msgSecurityCheckOk = 4;
	private final int msgSecurityCheckFailed = 5;
	private final int msgUnregistered = 9;
	private final int msgRegistered = 10;

	/**
	 * Stays 0 when the extra is missing, which selects the help page and title.
	 */
	private int pageType;

	private static String jsInterfaceName = "tongbao2app";

	WebView webView;
	RelativeLayout loadingLayout;
	RelativeLayout failLayout;

	private TextView titleText;
	private Button refreshButton;

	private ProgressDialog progressDialog;

	Handler handler = new WebMessageHandler(this);
	private final long maxCacheSize = 5 * 1024 * 1024;

	/**
	 * titleText must already be assigned, so onCreate calls this after its findViewById calls.
	 */
	private void readPageType(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			pageType = intent.getExtras().getInt("pagetype", 0);
		}
		if (pageType == 1) {
			titleText.setText(R.string.mibar_apply_title);
		} else if (pageType == 2) {
			titleText.setText(R.string.mibar_cashback_title);
		} else {
			titleText.setText(R.string.mibar_help_title);
		}
	}

	/**
	 * One dialog is created lazily and reused; the message is reset on each show.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setMessage(getResources().getString(R.string.voip_security_check));
		progressDialog.show();
	}

	/**
	 * A disabled feature switch overrides pageType entirely. Showing the WebView and hiding
	 * failLayout restores the normal view whenever the page is loaded again.
	 */
	final void loadPage() {
		String url;
		if (!TongbaoFeatureSwitch.isEnabled())
			url = TongbaoFeatureSwitch.getDefaultUrl();
		else  if (pageType == 1)
			url = MibarProfileNavigator.getApplyUrl();
		else if (pageType == 2)
			url = MibarProfileNavigator.getCashbackUrl();
		else
			url = MibarProfileNavigator.getHelpUrl();
		webView.loadUrl(url);
		webView.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);
	}
	
	private void setupWebView() {
		webView.setOnLongClickListener(new WebLongClickListener(this));
		
		@SuppressWarnings("deprecation")
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 5 * 1024 * 1024 = 5,242,880 bytes for the app cache.
		webSettings.setAppCacheMaxSize(maxCacheSize);

		WebJsBridge js = new WebJsBridge(this);
		// Page scripts reach the bridge through the global name "tongbao2app".
		webView.addJavascriptInterface(js, jsInterfaceName);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebChromeClient(new WebChromeHandler(this));
		webView.setWebViewClient(new WebViewClientHandler(this));
	}

	// #############################DataChangeListener########################
	public void OnDataChange(int type, int result, Object data) {
		switch (type) {
		case 68: {
			if (result == 1)
				handler.sendEmptyMessage(this.msgSecurityCheckOk);
			else if (result == 5)
				handler.sendEmptyMessage(this.msgSecurityCheckFailed);
			break;
		}
		case 16: {
			if (result != 1)
				break;
			handler.sendEmptyMessage(this.msgRegistered);
			break;
		}
		}

	}

	/**
	 * Does nothing if showProgress never created the dialog.
	 */
	protected void dismissProgress() {
		if (progressDialog == null)
			return;
		progressDialog.dismiss();
	}

	// #############################Activity Life Circle########################

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tongbao);
		ContactDataManager.addListener(this);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		failLayout = (RelativeLayout)findViewById(R.id.layout_fail);
		loadingLayout = (RelativeLayout)findViewById(R.id.layout_loading);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		webView = (WebView) findViewById(R.id.webview_content);
		titleText = (TextView) findViewById(R.id.textview_top_title);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		setupWebView();
		readPageType(getIntent());
		loadPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactDataManager.removeListener(this);
		if (webView != null) {
			webView.clearCache(true);
			webView.freeMemory();
			webView.destroy();
			webView = null;
		}
		System.gc();
	}
}
