/*
 * Shared base for the in-app web page screens: shows one url in a WebView with loading, failure
 * and text-size panels, and forwards the page to chat shares. onCreate reads the url and share
 * extras, finishes at once when the url is empty, and otherwise finds the views and configures the
 * WebView, leaving the page load, the size panel and any script settings to subclasses, which
 * check isFinishing after super.onCreate. A picked recipient comes back through onActivityResult
 * with request code 1, where the share type chooses which stored fields go to SharePublicActivity.
 * The font size is kept in FriendSettings and mirrored by the four size buttons.
 */
package com.quararex.tt.newmessage.uipublic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.model.ChatKeyHolderC;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.ui.BaseTTActivity;

import de.greenrobot.event.EventBus;

public class ExplorerBaseActivity extends BaseTTActivity
{
    public static final String TAG = "ExplorerBaseActivity";

    protected RelativeLayout mLayoutFailed, mLayoutLoading, mLayoutSize;
    protected WebView mWebviewContent;
    protected Button mBtnRefresh;
    protected WebSettings mWebviewSetting;
    protected ImageButton mBtnOpts;
    protected TextView mTextviewTitle;
    /**
     * Url from the intent; never null or empty once onCreate gets past its check.
     */
    protected String mLoadUrl;

    protected Button mBtnSize1, mBtnSize2, mBtnSize3, mBtnSize4;
    protected ImageButton mBtnSizeClose;

    /**
     * Receives messages 1 and 2 posted by onEventMainThread; their handling is in
     * ExplorerForwardHandler.
     */
    private Handler mHandler = new ExplorerForwardHandler(this);

    /**
     * Must run before updateSize, which writes to the buttons found here; the panel starts hidden.
     */
    protected void initSizeSetting()
    {
        mLayoutSize = (RelativeLayout) findViewById(R.id.layout_text_size);
        mLayoutSize.setVisibility(View.GONE);
        mBtnSize1 = (Button) findViewById(R.id.btn_size1);
        mBtnSize2 = (Button) findViewById(R.id.btn_size2);
        mBtnSize3 = (Button) findViewById(R.id.btn_size3);
        mBtnSize4 = (Button) findViewById(R.id.btn_size4);
        mBtnSizeClose = (ImageButton) findViewById(R.id.btn_size_close);
        mBtnSize1.setOnClickListener(this);
        mBtnSize2.setOnClickListener(this);
        mBtnSize3.setOnClickListener(this);
        mBtnSize4.setOnClickListener(this);
        mBtnSizeClose.setOnClickListener(this);
    }

    /**
     * Loads mLoadUrl and hides the failure panel; subclasses call this after their own script
     * settings.
     */
    protected void loadWebView()
    {
        mWebviewContent.loadUrl(mLoadUrl);
        mWebviewContent.setVisibility(View.VISIBLE);
        mLayoutFailed.setVisibility(View.GONE);
    }

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the app cache limit.
     */
    private final long CACHE_MAX_SIZE = 5 * 1024 * 1024;

    /**
     * Runs at the end of onCreate once mWebviewContent is found; it fills mWebviewSetting, which
     * subclasses and updateSize use, so none of them may run earlier.
     */
    private void initWebViewSetting()
    {
        mWebviewContent.setOnLongClickListener(new ConsumeLongClickListener(this));
        mWebviewSetting = mWebviewContent.getSettings();
        mWebviewSetting.setAppCacheEnabled(true);
        mWebviewSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebviewSetting.setAppCacheMaxSize(CACHE_MAX_SIZE);
        mWebviewContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebviewContent.setWebChromeClient(new ExplorerChromeClient(this));
        mWebviewContent.setWebViewClient(new ExplorerWebViewClient(this));
    }

    /**
     * Share fields for type 1, filled only when the intent's sharetype is 1.
     */
    int mShareType;
    String mShareTitle;
    String mShareContent;
    String mPicUrl;
    String mPicLocal;
    long mPId;
    long mMsgId;
    long mSubMsgId;

    /**
     * Share fields for type 2; content_url holds the same extra as mLoadUrl.
     */
    String content_url;
    String pic_url;
    String description;
    int appid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 is handled; result codes 10, 12 or 13 with data count as a picked
        // recipient, whose thread_type and uid default to 0 when missing, and anything else falls
        // through to the superclass with no share.
        switch (requestCode)
        {
            case 1:
                if (data != null && (resultCode == 10 || resultCode == 12 || resultCode == 13))
                {
                    int thread_type = data.getIntExtra("thread_type", 0);
                    long uid = data.getLongExtra("uid", 0);
                    // Type 1 shares the page url with the message ids, type 2 shares the link
                    // fields, and any other type, including 0 from a missing extra, shares
                    // nothing.
                    if (mShareType == 1)
                    {
                        SharePublicActivity.launchPublicToMsg(this, mShareTitle, mShareContent, mLoadUrl, mPicUrl, mPicLocal, mPId, mMsgId,
                                mSubMsgId, thread_type, uid);
                    }
                    else if (mShareType == 2)
                    {
                        SharePublicActivity.launchUrlToMsg(this, content_url, pic_url, description, appid, thread_type, uid);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        // super.onClick runs first for every click; ids with no case below, such as
        // btn_title_back, are left to it.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_refresh:
                // mWebviewContent is null once onDestroy has released it.
                if (mWebviewContent != null)
                {
                    // Blanks the old page, reloads it and hides the failure panel so the web view
                    // shows again.
                    mWebviewContent.clearView();
                    mWebviewContent.reload();
                    mWebviewContent.setVisibility(View.VISIBLE);
                    mLayoutFailed.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_opts:
                showOptsDialog();
                break;
            case R.id.btn_size_close:
                mLayoutSize.setVisibility(View.GONE);
                break;
            case R.id.btn_size1:
                updateSizeSetting(1);
                break;
            case R.id.btn_size2:
                updateSizeSetting(2);
                break;
            case R.id.btn_size3:
                updateSizeSetting(3);
                break;
            case R.id.btn_size4:
                updateSizeSetting(4);
                break;
        }
    }

    /**
     * Stores and applies only on a change, so tapping the selected size does nothing; for example
     * with 2 stored, btn_size3 stores 3 and switches the text to LARGER.
     */
    private void updateSizeSetting(int iSize)
    {
        if (iSize != FriendSettings.getInstance().getPublicExplorerFontSize())
        {
            FriendSettings.getInstance().setPublicExplorerFontSize(iSize);
            updateSize(iSize);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_public_explorer);
        // Registered before the url check, so an activity that finishes at once is still
        // registered and the unregister in onDestroy matches it.
        EventBus.getDefault().register(this);

        mLoadUrl = getIntent().getStringExtra("url");
        // Finishing here returns before any view is found, leaving fields such as mBtnOpts null,
        // which is why subclasses check isFinishing before touching them.
        if (mLoadUrl == null || mLoadUrl.length() == 0)
        {
            this.finish();
            return;
        }

        // Defaults to 0 when absent, in which case no share fields are read.
        mShareType = getIntent().getIntExtra("sharetype", 0);
        switch (mShareType)
        {
            case 1:
            {
                mShareTitle = getIntent().getStringExtra("share_title");
                mShareContent = getIntent().getStringExtra("share_content");
                mPicUrl = getIntent().getStringExtra("pic_url");
                mPicLocal = getIntent().getStringExtra("pic_local");
                mPId = getIntent().getLongExtra("uMpId", 0);
                mMsgId = getIntent().getLongExtra("uMsgId", 0);
                mSubMsgId = getIntent().getLongExtra("uSubMsgId", 0);
                break;
            }
            case 2:
            {
                content_url = getIntent().getStringExtra("url");
                pic_url = getIntent().getStringExtra("pic_url");
                description = getIntent().getStringExtra("description");
                appid = getIntent().getIntExtra("appid", 0);
                break;
            }
        }

        findViewById(R.id.btn_title_back).setOnClickListener(this);
        mLayoutFailed = (RelativeLayout) findViewById(R.id.layout_fail);
        mLayoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
        mBtnRefresh = (Button) findViewById(R.id.btn_refresh);
        mWebviewContent = (WebView) findViewById(R.id.webview_content);
        mTextviewTitle = (TextView) findViewById(R.id.textview_top_title);
        mTextviewTitle.setText(getIntent().getStringExtra("title"));
        mBtnRefresh.setOnClickListener(this);
        mBtnOpts = (ImageButton) findViewById(R.id.btn_opts);
        mBtnOpts.setOnClickListener(this);
        initWebViewSetting();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // When onCreate finished early the field is already null and only the unregister above
        // runs; otherwise the WebView is cleared, detached from layout_whole, destroyed and nulled
        // so later refresh clicks skip it.
        if (mWebviewContent != null)
        {
            mWebviewContent.clearCache(true);
            mWebviewContent.freeMemory();
            ((RelativeLayout) findViewById(R.id.layout_whole)).removeView(mWebviewContent);
            mWebviewContent.removeAllViews();
            mWebviewContent.destroy();
            mWebviewContent = null;
        }
        System.gc();
    }

    /**
     * EventBus calls this on the main thread by its onEventMainThread name; only type 18 messages
     * react, state 4 posting message 1 and state 3 posting message 2, while a null holder or key
     * is ignored.
     */
    public void onEventMainThread(ChatKeyHolderC holder)
    {
        if (holder == null)
        {
            return;
        }
        if (holder.getKey() == null)
            return;
        ChatMessage message = holder.getKey();
        if (message == null)
        {
            return;
        }
        if(message.getType() == 18 && message.getState() == 4)
        {
            mHandler.sendEmptyMessage(1);
        }
        else if(message.getType() == 18 && message.getState() == 3)
        {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Lists the public_explorer_options items; the choice is handled by ShareMenuClickListener.
     */
    protected void showOptsDialog()
    {
        TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_longclick_title);
        builder.setCancelable(true);
        builder.setItems(R.array.public_explorer_options, new ShareMenuClickListener(this));
        builder.create();
        builder.show();
    }

    /**
     * Maps 1 to SMALLER, 3 to LARGER, 4 to LARGEST and any other value, including 2 and 0, to
     * NORMAL, highlighting the matching button (btn_size2 for the default); needs initSizeSetting
     * and initWebViewSetting to have run.
     */
    protected void updateSize(int iSize)
    {
        switch (iSize)
        {
            case 1:
                mBtnSize1.setBackgroundResource(R.drawable.button_common_cancel_selected);
                mBtnSize2.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize3.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize4.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mWebviewSetting.setTextSize(WebSettings.TextSize.SMALLER);
                break;
            case 3:
                mBtnSize1.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize2.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize3.setBackgroundResource(R.drawable.button_common_cancel_selected);
                mBtnSize4.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mWebviewSetting.setTextSize(WebSettings.TextSize.LARGER);
                break;
            case 4:
                mBtnSize1.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize2.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize3.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize4.setBackgroundResource(R.drawable.button_common_cancel_selected);
                mWebviewSetting.setTextSize(WebSettings.TextSize.LARGEST);
                break;
            default:
                mBtnSize1.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize2.setBackgroundResource(R.drawable.button_common_cancel_selected);
                mBtnSize3.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mBtnSize4.setBackgroundResource(R.drawable.button_common_cancel_normal);
                mWebviewSetting.setTextSize(WebSettings.TextSize.NORMAL);
                break;
        }
    }
}
