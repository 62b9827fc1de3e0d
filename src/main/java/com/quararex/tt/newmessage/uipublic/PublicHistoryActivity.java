/*
 * Shows a public account's history page with a subscribe bar, built on the shared explorer base.
 * launchActivity passes the url, a fixed title string and the account id; onCreate returns early
 * if the base has finished, otherwise hides the options button, sets up the subscribe bar, enables
 * script, loads the page and registers with UIEventCenter. A subscribe tap shows a progress dialog
 * and asks UserInfoInterface to add the account, and the outcome arrives through onEvent, which
 * matches the account id and posts an ok or fail message to this class's handler.
 */
package com.quararex.tt.newmessage.uipublic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

public class PublicHistoryActivity extends ExplorerBaseActivity implements EventObserver
{
    private Button mBtnSubscribe;
    private RelativeLayout mLayoutSubscribe;
    private TextView mTextviewSubscribe;
    private ProgressDialog mProgressDialog;

    /**
     * Message codes posted to mHandler and acted on by PublicHistoryHandler.
     */
    private static final int MSG_SUBSCRIBE_OK = 4;
    private static final int MSG_SUBSCRIBE_FAIL = 5;
    /**
     * Separate from the base class's private handler of the same name.
     */
    private Handler mHandler = new PublicHistoryHandler(this);

    /**
     * Account id from the imid extra, 0 when absent.
     */
    private long mImid;

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    final void hideProgressDialog()
    {
        if (mProgressDialog != null)
        {
            if (mProgressDialog.isShowing())
            {
                mProgressDialog.cancel();
            }
        }
    }

    /**
     * Unlike the explorer screen, no script bridge is added here.
     */
    private void initJSWebViewSetting()
    {
        mWebviewSetting.setJavaScriptEnabled(true);
        mWebviewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void initSubscribe()
    {
        mLayoutSubscribe = (RelativeLayout) findViewById(R.id.layout_subscribe);
        mBtnSubscribe = (Button) findViewById(R.id.btn_subscribe);
        mTextviewSubscribe = (TextView) findViewById(R.id.textview_subscribe_tip);
        mBtnSubscribe.setOnClickListener(this);
        updateSubscribe();
    }

    /**
     * No sharetype extra is set, so the base reads 0 and keeps no share fields.
     */
    public static void launchActivity(Context context, String url, long imid)
    {
        Intent intent = new Intent(context, PublicHistoryActivity.class);
        intent.putExtra("title", context.getResources().getString(R.string.public_btn_show_history));
        intent.putExtra("url", url);
        intent.putExtra("imid", imid);
        context.startActivity(intent);
    }

    /**
     * The dialog is created on first use and reused on later taps.
     */
    private void showProgressDialog()
    {
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.public_changing));
        }
        mProgressDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_subscribe:
                // A blacklisted account only hides the bar; otherwise the add request goes out
                // with argument 6 and the dialog stays up until the result event.
                if (UserInfoInterface.isUserBlacklisted(mImid))
                {
                    mLayoutSubscribe.setVisibility(View.GONE);
                }
                else
                {
                    showProgressDialog();
                    UserInfoInterface.addPublicUser(mImid, 6);
                }
                break;
        }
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
        mImid = getIntent().getLongExtra("imid", 0);
        // Hidden and unwired, so btn_opts clicks no longer open the share dialog.
        mBtnOpts.setVisibility(View.INVISIBLE);
        mBtnOpts.setOnClickListener(null);
        initSubscribe();
        initJSWebViewSetting();
        loadWebView();
        UIEventCenter.registerObserver(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UIEventCenter.unregisterObserver(this);
    }

    @Override
    public void onEvent(int eventType, int arg1, Object obj)
    {
        // Types 8225 and 8226 are handled alike: the Bundle's uIMId must equal mImid, then arg1 of
        // 1 posts MSG_SUBSCRIBE_OK and any other value posts MSG_SUBSCRIBE_FAIL; events for other
        // accounts or with a null object are ignored.
        switch (eventType)
        {
            case 8225:
            case 8226:
                if (obj != null)
                {
                    Bundle b = (Bundle) obj;
                    long uId = b.getLong("uIMId", 0);
                    if (uId == mImid)
                    {
                        if (arg1 == 1)
                        {
                            mHandler.sendEmptyMessage(MSG_SUBSCRIBE_OK);
                        }
                        else
                        {
                            mHandler.sendEmptyMessage(MSG_SUBSCRIBE_FAIL);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Hides the bar for a blacklisted account and shows it otherwise; needs initSubscribe to have
     * found mLayoutSubscribe.
     */
    public void updateSubscribe()
    {
        if (UserInfoInterface.isUserBlacklisted(mImid))
        {
            mLayoutSubscribe.setVisibility(View.GONE);
        }
        else
        {
            mLayoutSubscribe.setVisibility(View.VISIBLE);
        }
    }
}
