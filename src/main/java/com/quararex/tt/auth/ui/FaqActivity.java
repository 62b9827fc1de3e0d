/*
 * Shows the help pages in a WebView with JavaScript enabled, picking one of two start pages with
 * TPPackageUtil.isTpPackage(). A feedback button opens FeedbackActivity, and the back key first
 * steps back through the WebView history.
 */
package com.quararex.tt.auth.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quararex.tt.R;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.FeedbackActivity;

/**
 * 帮助webVIew
 */
public class FaqActivity extends BaseTTActivity {
    WebView webView;

    private ProgressDialog progressDialog;

    /**
     * Builds a new dialog on every call and keeps only the latest one in progressDialog, which is
     * the one hideLoading dismisses.
     */
    public void showLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.new_setting_help_loading));
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

        // Every click, including btn_title_back, which has no case here, is also passed to
        // BaseTTActivity.onClick.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_faq);

        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview_faq);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);

        webView.setWebViewClient(new FaqWebViewClient(this));

        // The dialog is shown before the page starts loading, and FaqWebViewClient is built with
        // this activity.
        showLoading();
        if (TPPackageUtil.isTpPackage()) {
            webView.loadUrl(ServerUrls.at("http://help.example/userhelp/t180/34"));
        } else {
            webView.loadUrl(ServerUrls.at("http://help.example/userhelp/a/34"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only while the page has history; on the first page the key falls
            // through to the default handling.
            if (webView.canGoBack() == true) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
