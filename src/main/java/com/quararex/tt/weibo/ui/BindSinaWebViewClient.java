/*
 * Watches the bind WebView for the OAuth redirect URL, passes it to handleBindUrl and stops the
 * load so the redirect page itself is not rendered. onPageStarted normally catches it and sets
 * bindStarted, which keeps onPageFinished from handling the same redirect again. onPageFinished
 * acts only when no start event matched. Any navigation to a non-redirect URL is sent to an
 * external VIEW activity, and loads hitting an SSL error are cancelled.
 */
package com.quararex.tt.weibo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.AppLogger;

class BindSinaWebViewClient extends WebViewClient{
	
	final BindSinaActivity activity;
	
	/**
	 * Set once the redirect was handled in onPageStarted and never reset, so later finished loads
	 * of the redirect URL are ignored.
	 */
	private boolean bindStarted;
	
	BindSinaWebViewClient(BindSinaActivity bindsinaactivity){
		super();
		activity = bindsinaactivity;
		bindStarted = false;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		AppLogger.debug("BindSinaActivity", "onPageFinished URL: " + url);
		super.onPageFinished(view, url);
		// Every finished page dismisses the loading dialog, not only the first; the call does
		// nothing once the dialog is gone.
		activity.dismissLoadingDialog();
		// Fallback for a redirect that reached onPageFinished without onPageStarted having matched
		// it first.
		if(!bindStarted && url.startsWith(ServerUrls.oauthRedirectUrl)){
			AppLogger.error("BindSinaActivity", "bind");
			activity.handleBindUrl(url);
			view.stopLoading();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		AppLogger.debug("BindSinaActivity", "onPageStarted URL: " + url);
		// Prefix match, so the redirect URL with a query string appended is still caught.
		if(url.startsWith(ServerUrls.oauthRedirectUrl)){
			AppLogger.error("BindSinaActivity", "bind");
			// Set before handleBindUrl so that the finished event for this same URL skips a second
			// call.
			bindStarted = true;
			activity.handleBindUrl(url);
			view.stopLoading();
		}
		else{
			// Only non-redirect pages reach the default start handling.
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		AppLogger.error("BindSinaActivity", "onReceivedError");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling refuses to continue on any SSL error, so the page load stops instead of
		// proceeding past the certificate problem.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLogger.debug("BindSinaActivity", "Redirect URL: "+url);
		if(!url.startsWith(ServerUrls.oauthRedirectUrl)){
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			activity.startActivity(intent);
			return true;
		}
		// Other URLs open in an external VIEW activity. The redirect URL loads in this WebView so
		// that onPageStarted can hand it to handleBindUrl.
		return false;
	}
	
}
