/*
 * Keeps navigation for the agreement page inside the WebView and ties the activity's loading
 * indicator to page loads. The indicator is hidden when a page finishes or fails, and a failed
 * load is replaced by a bundled local error page.
 */
package com.quararex.tt.auth.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementWebViewClient extends WebViewClient
{
    final AgreementActivity activity;

    AgreementWebViewClient(AgreementActivity agreementactivity)
    {
        super();
        activity = agreementactivity;
    }

    @Override
    public void onPageFinished(WebView webview, String url)
    {
        activity.hideLoading();
        super.onPageFinished(webview, url);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        activity.hideLoading();
        activity.webView.loadUrl("file:///android_asset/html/tip_404.html");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        webview.loadUrl(url);
        return true;
    }
}
