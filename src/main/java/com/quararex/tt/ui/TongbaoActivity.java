/*
 * Shows pages whose URLs come from VoipApi inside a WebView and links those pages to the app. The
 * page calls the tongbao2app JavaScript bridge. Most bridge methods post a message code to
 * mHandler, a TongbaoHandler built in the constructor, while the settings and share calls open
 * other screens directly. DataCenter results for events 68 and 16 become the same kind of
 * messages. loadWebView picks the first URL from the registration state and intent extras,
 * loadAccountView loads the call URL, and onDestroy unregisters the observer and releases the
 * WebView.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.tp.TPSettingsVoipActivity;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.voip.VoipApi;

public class TongbaoActivity extends BaseTTActivity implements DataChangeListener {
    RelativeLayout mLayoutFailed;
    RelativeLayout mLayoutLoading;
    private Button mBtnRefresh;
    TextView mTextviewTitle;
    WebView mWebviewContent;
    /**
     * Name under which the page's JavaScript sees the OpenSettingClass bridge.
     */
    private static String INTERFACE_NAME = "tongbao2app";
    private ProgressDialog mCheckDialog;
    /**
     * Message codes sent to mHandler; each bridge call or data event maps to one of them.
     */
    private final int MSG_ACCOUNT_TITLE = 1;
    private final int MSG_CHARGE_TITLE = 2;
    private final int MSG_SECURITY_CHECK = 3;
    private final int MSG_SECURITY_OK = 4;
    private final int MSG_SECURITY_FAIL = 5;
    private final int MSG_LOAD_ACCOUNT = 6;
    private final int MSG_ASSIST_CALL = 7;
    private final int MSG_RATE_TITLE = 8;
    private final int MSG_NOT_REGISTER = 9;
    private final int MSG_REGISTER_SUC = 10;
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes, passed as the app cache limit.
     */
    private final long CACHE_MAX_SIZE = 1024 * 1024 * 5;
    Handler mHandler;

    /**
     * The handler is built at construction, so it exists before onCreate attaches the bridge and
     * registers for data events.
     */
    public TongbaoActivity() {
        mHandler = new TongbaoHandler(this);
    }

    private void initWebViewSetting() {
        mWebviewContent.setOnLongClickListener(new TongbaoLongClickListener(this));
        WebSettings webSettings = mWebviewContent.getSettings();
        // JavaScript must be on for the page to reach the bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(CACHE_MAX_SIZE);
        mWebviewContent.addJavascriptInterface(new OpenSettingClass(), INTERFACE_NAME);
        mWebviewContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebviewContent.setWebChromeClient(new TongbaoChromeClient(this));
        mWebviewContent.setWebViewClient(new TongbaoWebViewClient(this));
    }

    /**
     * Loads the call URL regardless of registration state or extras, and hides the failure layout.
     */
    final void loadAccountView() {
        String url = VoipApi.buildCallUrl();
        mWebviewContent.loadUrl(url);
        mWebviewContent.setVisibility(View.VISIBLE);
        mLayoutFailed.setVisibility(View.GONE);
    }

    final void loadWebView() {
        String url = null;
        Intent intent = getIntent();
        // Order matters. An unregistered user always gets the server URL, even when RECHARGE or
        // FREE_TONGBAO is set. With both extras set, RECHARGE wins. Missing extras count as false.
        if (!AppPreferences.getInstance().getRegisterStatus()) {
            url = VoipApi.getServerUrl();
        } else if (intent != null && intent.getExtras() != null
                && intent.getExtras().getBoolean("RECHARGE", false)) {
            url = VoipApi.buildStatusUrl();
        } else if (intent != null && intent.getExtras() != null
                && intent.getExtras().getBoolean("FREE_TONGBAO", false)) {
            url = VoipApi.buildConfigUrl();
        } else {
            url = VoipApi.buildCallUrl();
        }
        mWebviewContent.loadUrl(url);
        mWebviewContent.setVisibility(View.VISIBLE);
        mLayoutFailed.setVisibility(View.GONE);
    }

    private void showCheckDialog() {
        // Created once and reused, so repeated checks show the same dialog with its message set
        // again.
        if (mCheckDialog == null) {
            mCheckDialog = new ProgressDialog(this);
            mCheckDialog.setIndeterminate(true);
        }
        mCheckDialog.setMessage(getResources().getString(R.string.voip_security_check));
        mCheckDialog.show();
    }

    @Override
    public void OnDataChange(int event_type, int nres, Object pdata) {
        switch (event_type) {
            // Event 68 with result 1 posts MSG_SECURITY_OK and with result 5 posts
            // MSG_SECURITY_FAIL; any other result posts nothing. Event 16 posts MSG_REGISTER_SUC
            // only for result 1.
            case 68:
                if (nres == 1) {
                    mHandler.sendEmptyMessage(MSG_SECURITY_OK);
                } else if (nres == 5) {
                    mHandler.sendEmptyMessage(MSG_SECURITY_FAIL);
                }
                break;
            case 16:
                if (nres == 1) {
                    mHandler.sendEmptyMessage(MSG_REGISTER_SUC);
                }
                break;
            default:
                break;
        }
    }

    protected void hideCheckDialog() {
        // Does nothing if showCheckDialog has never run.
        if (mCheckDialog != null) {
            mCheckDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tongbao);
        // Registered here and removed in onDestroy, so data events reach this screen for its whole
        // lifetime.
        DataCenter.registerObserver(this);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        mLayoutFailed = (RelativeLayout) findViewById(R.id.layout_fail);
        mLayoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
        mBtnRefresh = (Button) findViewById(R.id.btn_refresh);
        mWebviewContent = (WebView) findViewById(R.id.webview_content);
        mTextviewTitle = (TextView) findViewById(R.id.textview_top_title);
        mBtnRefresh.setOnClickListener(new TongbaoReloadListener(this));
        // Settings and the bridge must be in place before the first URL loads, since an added
        // JavaScript interface is seen only by pages loaded afterwards.
        initWebViewSetting();
        loadWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCenter.unregisterObserver(this);
        if (mWebviewContent != null) {
            // The cache and memory are cleared before destroy. The field is then set to null, so
            // the null check above skips a second tear-down.
            mWebviewContent.clearCache(true);
            mWebviewContent.freeMemory();
            mWebviewContent.destroy();
            mWebviewContent = null;
        }
        System.gc();
    }

    // Bridge exposed to the page's JavaScript
    public class OpenSettingClass {
        public OpenSettingClass() {
        }

        /**
         * WebView calls bridge methods on its own thread rather than the main thread, so most of
         * them hand work to mHandler. Here the call string travels in Message.obj with
         * MSG_ASSIST_CALL.
         */
        public void onassistcall(String call) {
            Message msg = mHandler.obtainMessage(MSG_ASSIST_CALL, call);
            mHandler.sendMessage(msg);
        }

        public void onloadaccount() {
            mHandler.sendEmptyMessage(MSG_LOAD_ACCOUNT);
        }

        public void onregister() {
            mHandler.sendEmptyMessage(MSG_NOT_REGISTER);
        }

        public void onsettingclick() {
            Intent intent = new Intent();
            // Opens TPSettingsVoipActivity when TPPackageUtil reports the TP package, otherwise
            // SettingsVoipActivity.
            if(TPPackageUtil.isTpPackage()){
                intent.setClass(TongbaoActivity.this, TPSettingsVoipActivity.class);
            }
            else{
                intent.setClass(TongbaoActivity.this, SettingsVoipActivity.class);
            }
            startActivity(intent);
        }

        /**
         * Passes the page's uri to the share screen under the extra key "text".
         */
        public void onshareclick(String uri) {
            Intent intent = new Intent();
            intent.putExtra("text", uri);
            intent.setClass(TongbaoActivity.this, ShareForTongbaoActivity.class);
            startActivity(intent);
        }

        public void onSecurityCheck() {
            mHandler.sendEmptyMessage(MSG_SECURITY_CHECK);
        }

        public void setaccounttitle() {
            mHandler.sendEmptyMessage(MSG_ACCOUNT_TITLE);
        }

        public void setchargetitle() {
            mHandler.sendEmptyMessage(MSG_CHARGE_TITLE);
        }

        public void setratetitle() {
            mHandler.sendEmptyMessage(MSG_RATE_TITLE);
        }
    }
}
