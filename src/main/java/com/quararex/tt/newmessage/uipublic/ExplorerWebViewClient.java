package com.quararex.tt.newmessage.uipublic;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps navigation inside the web view and shows the failure layout on load errors.
 */

class ExplorerWebViewClient extends WebViewClient {
    
    final ExplorerBaseActivity activity;

    ExplorerWebViewClient(ExplorerBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Any load error hides both the content and the loading layouts and shows the failure layout
     * in their place.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.activity.mWebviewContent.setVisibility(View.GONE);
        this.activity.mLayoutLoading.setVisibility(View.GONE);
        this.activity.mLayoutFailed.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // mailto: and tel: links are swallowed; everything else loads in place
        if (!url.startsWith("mailto:") && !url.startsWith("tel:")) {
            this.activity.mWebviewContent.loadUrl(url);
        }

        // Returning true tells the web view this code handled the URL, so mailto: and tel: links
        // are not loaded at all.
        return true;
    }

}
