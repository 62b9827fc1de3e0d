/*
 * WebView client for the password page: a load error swaps the content for the failed layout, and
 * link navigation stays inside the activity's own WebView.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BfChangePwdWebViewClient extends WebViewClient
{
    final BfChangePwdActivity owner;

    BfChangePwdWebViewClient(BfChangePwdActivity activity)
    {
        super();
        owner = activity;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Content and spinner are both hidden, so only the failure layout remains visible.
        owner.mWebviewContent.setVisibility(View.GONE);
        owner.mLayoutLoading.setVisibility(View.GONE);
        owner.mLayoutFailed.setVisibility(View.VISIBLE);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true means this method handled the URL; the explicit loadUrl does the
        // navigation.
        owner.mWebviewContent.loadUrl(url);
        return true;
    }
}
