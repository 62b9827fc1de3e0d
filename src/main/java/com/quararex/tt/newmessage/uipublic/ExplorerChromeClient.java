/*
 * Follows page-load progress in the explorer web view and switches the activity's loading layout
 * to match. The layout stays visible for every progress value except 100 and is hidden once
 * progress reaches exactly 100.
 */
package com.quararex.tt.newmessage.uipublic;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading layout until the page has fully loaded.
 */
class ExplorerChromeClient extends WebChromeClient {
    
    final ExplorerBaseActivity activity;

    ExplorerChromeClient(ExplorerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress != 100) {
            this.activity.mLayoutLoading.setVisibility(View.VISIBLE);
        } else {
            this.activity.mLayoutLoading.setVisibility(View.GONE);
        }
    }

}
