/*
 * Web client for the FAQ screen. It hides the activity's loading indicator whenever a page
 * finishes or fails. On a load error, it swaps in a bundled HTML page chosen by package type.
 */
package com.quararex.tt.auth.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.tt.tp.TPPackageUtil;

class FaqWebViewClient extends WebViewClient {

    final FaqActivity activity;

    FaqWebViewClient(FaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.hideLoading();
        // The bundled fallback page replaces the failed entry, so nothing is kept to go back to.
        if (url != null && url.startsWith("file:///android_asset/html/"))
            view.clearHistory();
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.hideLoading();
        // TP packages get their own fallback page; all other builds share the default one.
        if (TPPackageUtil.isTpPackage()) {
            activity.webView.loadUrl("file:///android_asset/html/tp_faq_register.html");
        } else {
            activity.webView.loadUrl("file:///android_asset/html/faq_register.html");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link loads inside this same WebView. Returning true tells WebView that the client
        // has handled the URL itself.
        view.loadUrl(url);
        return true;
    }

}
