/*
 * Top-level settings screen. onCreate inflates the layout, binds the views in attachView and wires
 * every row to onClick, then builds the text-size adapter before refreshTextDimen reads the stored
 * size index into mTextDimen and restyles the size label. Most rows simply start another settings
 * activity, but the VoIP and Tongbao rows first require MessageInterface.isGroupSyncActive() and
 * otherwise show the bind-phone dialog. The text-size choice lives in managed dialog 12, whose
 * listeners receive this activity and share mTextDimen through getTextDimen and setTextDimen.
 * onResume re-evaluates the update badge every time the screen comes back to the front.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.auth.ui.AgreementActivity;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.ui.SettingMsgActivity;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.tp.TPSettingsVoipActivity;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.CallDialogs;

public class SettingsNewActivity extends BaseTTActivity implements TextDimenHolder
{
    private static final String TAG = "SettingsNewActivity";
    private ImageView mVerNew;
    private TextView mTextviewVer;
    private ImageView mHelpNew;
    private RelativeLayout mLayoutVoip, mLayoutTongbao;
    private TextView mTextviewDimen;
    /**
     * Holds the selected text-size index: 0 is big, 1 is basic and 2 is small, as mapped in
     * refreshTextDimen. It has package access and is also exposed through getTextDimen and
     * setTextDimen, so the dialog listeners can read and change it.
     */
    int mTextDimen;
    private TextDimenAdapter mDimenAdapter;

    private void attachView()
    {
        mLayoutVoip = (RelativeLayout) findViewById(R.id.layout_settings_voip);
        mLayoutTongbao = (RelativeLayout) findViewById(R.id.layout_settings_tongbao);

        // In the TP package the Tongbao row is hidden. The VoIP row then gets the single-item
        // background and equal left and right padding, both taken from settings_padding_left.
        if (TPPackageUtil.isTpPackage())
        {
            int ntph = getResources().getDimensionPixelSize(R.dimen.settings_padding_left);
            mLayoutVoip.setBackgroundResource(R.drawable.setting_item_single_selector);
            mLayoutVoip.setPadding(ntph, 0, ntph, 0);
            mLayoutTongbao.setVisibility(View.GONE);
        }

        mTextviewDimen = (TextView) findViewById(R.id.textview_size);
        mHelpNew = (ImageView) findViewById(R.id.imageview_help_icon);
        // The help row's "new" marker shows only while the help_new mark is still set. onClick
        // clears that mark the first time the help row is opened.
        if (MarkPreferences.isMarked(this, "help_new"))
        {
            mHelpNew.setVisibility(View.VISIBLE);
        }
        else
        {
            mHelpNew.setVisibility(View.GONE);
        }

        // 在左侧标签中显示当前版本号
        mTextviewVer = (TextView) findViewById(R.id.textview_version);
        mTextviewVer.setText(VersionUpdate.getCurrentVersionCode());

        // 有新版本的图标提示
        mVerNew = (ImageView) findViewById(R.id.imageview_update_icon);
    }

    private void initListener()
    {
        // This activity is the listener for the back button, every settings row and the logout
        // button, and onClick tells them apart by view id. The back button has no case of its own
        // in onClick below.
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.layout_settings_privacy).setOnClickListener(this);
        findViewById(R.id.layout_settings_call).setOnClickListener(this);
        findViewById(R.id.layout_settings_msg).setOnClickListener(this);
        findViewById(R.id.layout_settings_audio).setOnClickListener(this);
        findViewById(R.id.layout_settings_size).setOnClickListener(this);
        findViewById(R.id.layout_settings_voip).setOnClickListener(this);
        findViewById(R.id.layout_settings_tongbao).setOnClickListener(this);
        findViewById(R.id.layout_settings_help).setOnClickListener(this);
        findViewById(R.id.layout_settings_agreement).setOnClickListener(this);
        findViewById(R.id.layout_settings_update).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    private void showLogoutDlg()
    {
        // Cancel has a null listener, so it only dismisses the dialog. Only the neutral logout
        // button runs SettingsNewConfirmListener, which is handed this activity.
        new TTAlertDialog.Builder(this)
                .setMessage(R.string.logout_msg)
                .setNegativeButton(R.string.btn_cancel, null)
                .setNeutralButton(R.string.btn_logout, new SettingsNewConfirmListener(this))
                .create()
                .show();
    }

    @Override
    public void onClick(View v)
    {
        // super.onClick runs first for every view, before the id switch below.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.layout_settings_privacy:
            {
                Intent intent = new Intent();
                intent.setClass(this, SettingsPrivacyActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layout_settings_call:
            {
                startActivity(new Intent(this, DialSettingsActivity.class));
                break;
            }
            case R.id.layout_settings_msg:
            {
                startActivity(new Intent(this, SettingMsgActivity.class));
                break;
            }
            case R.id.layout_settings_audio:
            {
                startActivity(new Intent(this, SoundTestActivity.class));
                break;
            }
            case R.id.layout_settings_size:
                // Removing dialog 12 before showing it makes onCreateDialog build a new dialog on
                // each tap instead of reusing a cached one.
                removeDialog(12);
                showDialog(12);
                break;
            case R.id.layout_settings_voip:
                // The VoIP and Tongbao rows use the same gate: when it is false, the user gets the
                // bind-phone dialog instead of the screen.
                if (MessageInterface.isGroupSyncActive()) {
                    // TP builds open TPSettingsVoipActivity, and all other builds open
                    // SettingsVoipActivity.
                    Intent intent = TPPackageUtil.isTpPackage() ?
                            new Intent(this, TPSettingsVoipActivity.class) :
                            new Intent(this, SettingsVoipActivity.class);
                    startActivity(intent);
                } else {
                    CallDialogs.showBindPhoneDialog(this);
                }
                break;
            case R.id.layout_settings_tongbao:
                if (MessageInterface.isGroupSyncActive()) {
                    startActivity(new Intent(this, TongbaoActivity.class));
                } else {
                    CallDialogs.showBindPhoneDialog(this);
                }
                break;
            case R.id.layout_settings_help:
            {
                // Clearing the mark hides the marker now, and attachView will also keep it hidden
                // on later launches.
                if (MarkPreferences.isMarked(this, "help_new"))
                {
                    mHelpNew.setVisibility(View.GONE);
                    // 去除版本更新新功能提示
                    MarkPreferences.setMark(this, "help_new", false);
                }
                startActivity(new Intent(this, SettingsHelpActivity.class));
                break;
            }
            case R.id.layout_settings_agreement:
            {
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            }
            case R.id.layout_settings_update:
            {
                Intent intent = new Intent();
                intent.setClass(this, UpdateActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_logout:
            {
                showLogoutDlg();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_new);
        attachView();
        initListener();
        // The adapter must exist before dialog 12 is built, because onCreateDialog passes it to
        // setSingleChoiceItems. refreshTextDimen then sets mTextDimen and styles the size label.
        mDimenAdapter = new TextDimenAdapter(this, this);
        refreshTextDimen();
    }

    @Override
    protected Dialog onCreateDialog(int stId)
    {
        // Any id other than 12 returns null.
        Dialog dialog = null;
        switch (stId)
        {
            case 12:
            {
                TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
                // The item checked at first is mTextDimen as it stands when the dialog is built.
                // Both the choice listener and the OK listener receive this activity.
                builder.setTitle(R.string.setting_text_dimen)
                        .setSingleChoiceItems(mDimenAdapter, mTextDimen,
                                              new SettingsTextDimenChoiceListener(this))
                        .setPositiveButton(R.string.alert_dialog_ok, new SettingsTextDimenConfirmListener(this));
                dialog = builder.create();
                break;
            }
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int stId, Dialog dialog)
    {
        switch (stId)
        {
            case 12:
            {
                // Every time dialog 12 is shown, mTextDimen is reloaded from AppSettings and that
                // row is checked. A choice left unconfirmed earlier is therefore dropped.
                mTextDimen = AppSettings.getInstance().getTextDimen();
                ((TTAlertDialog) dialog).getListView().setItemChecked(mTextDimen, true);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // When the installed version code equals NetworkUtil.getObligateUpdate, the badge is
        // hidden whatever hasUpdate says; otherwise the badge follows AppPreferences.hasUpdate.
        // Example: installed 30 and obligate 30 hides it, while obligate 31 with hasUpdate true
        // shows it.
        if (DataUtil.getAppVersionCode() == NetworkUtil.getObligateUpdate(this))
        {
            mVerNew.setVisibility(View.GONE);
        }
        else
        {
            if (AppPreferences.getInstance().hasUpdate(this))
            {
                mVerNew.setVisibility(View.VISIBLE);
            }
            else
            {
                mVerNew.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets dialog listeners that hold this activity read and change mTextDimen.
     */
    public int getTextDimen()
    {
        return mTextDimen;
    }

    public void setTextDimen(int textDimen)
    {
        mTextDimen = textDimen;
    }

    /**
     * Maps the stored index to a label and a pixel size, treating any negative value as 1 (basic).
     * Index 0 adds the offset dimension to the base size, index 2 subtracts it, and any other
     * index keeps the basic size. Example with a 16px base and a 2px offset: 0 gives "big" at
     * 18px, 2 gives "small" at 14px, and 5 gives "basic" at 16px. COMPLEX_UNIT_PX is used because
     * getDimension already returns pixels.
     */
    protected void refreshTextDimen()
    {
        mTextDimen = AppSettings.getInstance().getTextDimen();
        if (mTextDimen < 0)
        {
            mTextDimen = 1;
        }
        int strId = R.string.setting_text_dimen_basic;
        float sizeBasic = getResources().getDimension(R.dimen.list_left_title_textsize);
        float size = getResources().getDimension(R.dimen.list_left_offset_textsize);
        switch (mTextDimen)
        {
            case 0:
                strId = R.string.setting_text_dimen_big;
                sizeBasic += size;
                break;
            case 2:
                strId = R.string.setting_text_dimen_small;
                sizeBasic -= size;
                break;
            default:
                break;
        }
        mTextviewDimen.setText(strId);
        mTextviewDimen.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeBasic);
    }
}
