/*
 * Opens a web page in the explorer screen and lets the page's script call back into the app. Each
 * launchActivity overload packs its arguments into intent extras tagged with share type 1 or 2,
 * which the base class reads in its own onCreate to decide which share fields it keeps. onCreate
 * here runs only once the base has found its views: it shows the options button, enables script
 * and registers the bridge object before loading the page, then builds the text-size panel and
 * applies the stored font size.
 */
package com.quararex.tt.newmessage.uipublic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.SystemUtils;

public class ExplorerActivity extends ExplorerBaseActivity
{

    /**
     * Name under which the bridge object is exposed to page script, so a page calls
     * window.public2app.onnameclick(...).
     */
    private static String INTERFACE_NAME = "public2app";

    /**
     * Uses mWebviewSetting, which the base fills in its onCreate, so this must run after
     * super.onCreate and before loadWebView so the loaded page can see the bridge.
     */
    private void initJSWebViewSetting()
    {
        mWebviewSetting.setJavaScriptEnabled(true);
        mWebviewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebviewContent.addJavascriptInterface(new OpenPulbicClass(ExplorerActivity.this), INTERFACE_NAME);
    }

    /**
     * Share type 2: the url is also stored by the base as the shared link, and no title extra is
     * set, so the title bar gets no text.
     */
    public static void launchActivity(Context context, String url, String pic_url, String description, int appid)
    {
        Intent intent = new Intent(context, ExplorerActivity.class);
        intent.putExtra("sharetype", 2);
        intent.putExtra("url", url);
        intent.putExtra("pic_url", pic_url);
        intent.putExtra("description", description);
        intent.putExtra("appid", appid);
        context.startActivity(intent);
    }

    /**
     * Share type 1: carries the share text and message ids that the base later hands to
     * SharePublicActivity.launchPublicToMsg.
     */
    public static void launchActivity(Context context, String title, String url, String mShareTitle, String mShareContent,
            String pic_url, String pic_local, long uMpId, long uMsgId, long uSubMsgId)
    {
        Intent intent = new Intent(context, ExplorerActivity.class);
        intent.putExtra("sharetype", 1);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("share_title", mShareTitle);
        intent.putExtra("share_content", mShareContent);
        intent.putExtra("pic_url", pic_url);
        intent.putExtra("pic_local", pic_local);
        intent.putExtra("uMpId", uMpId);
        intent.putExtra("uMsgId", uMsgId);
        intent.putExtra("uSubMsgId", uSubMsgId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // the base class finishes without setting up its views when no url was given
        if (isFinishing())
        {
            return;
        }
        mBtnOpts.setVisibility(View.VISIBLE);
        mBtnOpts.setOnClickListener(this);
        initJSWebViewSetting();
        loadWebView();
        // initSizeSetting must come before updateSize, which sets backgrounds on the size buttons
        // it looks up.
        initSizeSetting();
        updateSize(FriendSettings.getInstance().getPublicExplorerFontSize());
    }

    /**
     * Bridge object whose public methods page script can call; it keeps the activity to start
     * screens from.
     */
    public class OpenPulbicClass
    {
        final ExplorerActivity activity;

        public OpenPulbicClass(ExplorerActivity explorerForwardActivity)
        {
            activity = explorerForwardActivity;
        }

        /**
         * A non-numeric or null id throws NumberFormatException, is logged and becomes 0, and 0
         * opens nothing; for example "12345" opens PublicSettingsActivity for 12345 while "abc"
         * does nothing.
         */
        public void onnameclick(String stringIMId)
        {
            long uIMId = 0;
            try
            {
                uIMId = Long.valueOf(stringIMId);
            }
            catch (NumberFormatException e)
            {
                uIMId = 0;
                e.printStackTrace();
            }
            if (uIMId != 0)
            {
                PublicSettingsActivity.launchActivity(activity, uIMId);
            }

        }

        /**
         * The url from the page goes to SystemUtils.openUrl unchanged.
         */
        public void onexternalclick(String url)
        {
            SystemUtils.openUrl(activity, url);
        }
    }

}
