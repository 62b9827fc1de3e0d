/*
 * Shows the password page activity's loading layout while the WebView reports progress below 100
 * and hides it once progress reaches 100.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BfChangePwdWebChromeClient extends WebChromeClient
{
    final BfChangePwdActivity owner;

    BfChangePwdWebChromeClient(BfChangePwdActivity activity)
    {
        super();
        owner = activity;
    }

    public void onProgressChanged(WebView view, int progress)
    {
        // Only exactly 100 counts as finished; for example 99 keeps the loading layout visible,
        // and 100 hides it.
        if (progress != 100)
        {
            owner.mLayoutLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            owner.mLayoutLoading.setVisibility(View.GONE);
        }
    }
}
