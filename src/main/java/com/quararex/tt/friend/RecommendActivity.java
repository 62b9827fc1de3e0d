/*
 * Shows a web page for the AppItem passed in the "app_item" extra, building the address from its
 * package name plus cid and uid query parameters. Two WebViews share the screen: the main one
 * loads that address, and a second one holds a bundled error page. Both views run JavaScript and
 * expose this activity to scripts, under "myself" and "self". A progress dialog is shown before
 * each load or reload, and the back key walks the main view's history before leaving.
 */
package com.quararex.tt.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.quararex.tt.R;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

public class RecommendActivity extends BaseTTActivity
{
    WebView webView;
    WebView errorWebView;
    private ProgressDialog loadingDialog;
    private Intent intent;
    private AppItem appItem;
    String url;
    
    /**
     * Bundled asset page; it is also returned by buildUrl as the main page's address when there is
     * no usable app item.
     */
    private final String errorUrl = "file:///android_asset/html/tip_404.html";
    private Handler handler = new RecommendHandler(this);

    /**
     * Page events and downloads are handed to RecommendWebViewClient and
     * RecommendDownloadListener.
     */
    private void setupWebView()
    {
        webView = (WebView) findViewById(R.id.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "myself");
        webView.setWebViewClient(new RecommendWebViewClient(this));
        webView.setDownloadListener(new RecommendDownloadListener(this));
    }

    /**
     * Loads the error page immediately so it is ready whenever it is made visible.
     */
    private void setupErrorWebView()
    {
        errorWebView = (WebView) findViewById(R.id.webview_error);
        errorWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        errorWebView.getSettings().setJavaScriptEnabled(true);
        errorWebView.addJavascriptInterface(this, "self");
        errorWebView.loadUrl(errorUrl);
    }

    /**
     * Returns errorUrl when appItem is null or its package name is empty. Otherwise it appends the
     * fixed cid and the user's own id; for example, package name "p" and id 42 give
     * "p?cid=1&uid=42".
     */
    private String buildUrl()
    {
        if (appItem == null || TextUtils.isEmpty(appItem.getPackageName()))
        {
            return errorUrl;
        }
        String appId = "1";
        StringBuffer url = new StringBuffer(appItem.getPackageName()).append("?")
                .append("cid=").append(appId).append("&").append("uid=")
                .append(MessageInterface.getSelfImid());
        return url.toString();
    }
    /**
     * Does nothing before setupWebView has run; otherwise it brings the main view back in front of
     * the error view and shows the loading dialog before reloading.
     */
    public void reload()
    {
        if (webView != null)
        {
            AppLogger.debug("RecommendActivity", "reload()" + webView.getUrl());
            webView.setVisibility(View.VISIBLE);
            errorWebView.setVisibility(View.GONE);
            showLoading();
            webView.reload();
        }
    }
    /**
     * Reuses a single ProgressDialog instance across loads, creating it only on first use.
     */
    public void showLoading()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(getResources().getString(R.string.new_setting_help_loading));
        loadingDialog.show();
    }

    public void hideLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }

    /**
     * appItem must be read before buildUrl, and both WebViews must be set up before loading. The
     * loading dialog is shown before loadUrl starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recommend);
        intent = getIntent();
        appItem = (AppItem) intent.getSerializableExtra("app_item");
        findViewById(R.id.btn_title_back).setOnClickListener(this);

        setupWebView();
        setupErrorWebView();
        showLoading();
        url = buildUrl();

        webView.loadUrl(url);
    }

    /**
     * Dismisses the dialog before dropping the reference, then destroys both WebViews.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        hideLoading();
        loadingDialog = null;
        webView.destroy();
        errorWebView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When the main view has history, back goes to the previous page and makes the main view
        // visible again; otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
        {
            webView.setVisibility(View.VISIBLE);
            errorWebView.setVisibility(View.GONE);
            AppLogger.debug("RecommendActivity", "onKeyDown()  curUrl=" + webView.getUrl());
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    
}
