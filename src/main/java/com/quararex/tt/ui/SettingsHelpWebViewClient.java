/*
 * Keeps help-page navigation inside SettingsHelpActivity's WebView and stops its progress dialog
 * when a load ends. When a load fails, a bundled help page from the app assets takes its place:
 * tp_help.html when TPPackageUtil reports that package, otherwise help.html.
 */
package com.quararex.tt.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.tt.tp.TPPackageUtil;

class SettingsHelpWebViewClient extends WebViewClient
{

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Loading in the same view and returning true stops the link from being handed to another
		// app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		activity.stopProgressDialog();
		// The bundled fallback page replaces the failed entry, so nothing is kept to go back to.
		if (url != null && url.startsWith("file:///android_asset/html/"))
			view.clearHistory();
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		// The progress dialog is stopped here as well as in onPageFinished, so a failed load does
		// not leave it showing.
		activity.stopProgressDialog();
		if (TPPackageUtil.isTpPackage())
			activity.mWebViewHelp.loadUrl("file:///android_asset/html/tp_help.html");
		else
			activity.mWebViewHelp.loadUrl("file:///android_asset/html/help.html");
	}

	final SettingsHelpActivity activity;

	SettingsHelpWebViewClient(SettingsHelpActivity settingshelpactivity)
	{
		super();
		activity = settingshelpactivity;
	}
}
