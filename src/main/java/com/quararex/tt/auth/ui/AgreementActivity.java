/*
 * Shows the license agreement in a WebView with JavaScript enabled, loading one of two pages on
 * the help server chosen by TPPackageUtil.isTpPackage(). The loading dialog is shown just before
 * the load starts and is dismissed in onDestroy after the WebView is destroyed, and
 * AgreementWebViewClient is built with this activity.
 */
package com.quararex.tt.auth.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quararex.tt.R;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.ui.BaseTTActivity;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseTTActivity {
    WebView webView;

    private ProgressDialog progressDialog;

    /**
     * Reuses the same dialog across calls and creates it only on the first call or after
     * hideLoading has cleared the field.
     */
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.new_setting_help_loading));
        }
        progressDialog.show();
    }

    /**
     * Clearing the field after dismissing means the next showLoading builds a fresh dialog.
     */
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_agreement);

        findViewById(R.id.btn_title_back).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview_agreement);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);

        webView.setWebViewClient(new AgreementWebViewClient(this));
        showLoading();
        if (TPPackageUtil.isTpPackage()) {
            webView.loadUrl(ServerUrls.at("http://help.example/lic/tpmobile"));
        } else {
            webView.loadUrl(ServerUrls.at("http://help.example/lic/simple"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        hideLoading();
    }


}
