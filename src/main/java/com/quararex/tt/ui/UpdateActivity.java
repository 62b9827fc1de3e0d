/*
 * Shows the installed version, stores how often updates are checked, and runs the new-version
 * dialog. DataCenter events 8, 9, 23 and 24 arrive in OnDataChange, which posts one of four
 * runnables to mHandler; onStop cancels only runnableUi. VersionUpdate() reads VersionUpdate's
 * result. It either shows the changelog in a dialog, whose cancel button and back handling depend
 * on the forced-update check and Wi-Fi, or reports that the app is current. onCreate shows a
 * progress dialog when isDownload is set and Downloader.isBusy is not. When launched with
 * isInstall, it starts the package installer for an apk already on storage.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.download2.Downloader;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.io.File;

public class UpdateActivity extends BaseTTActivity implements RadioGroup.OnCheckedChangeListener,
        DataChangeListener {
    private static final String TAG = "UpdateActivity";

    /**
     * Static, so it is shared across instances; onCreate reads it to decide whether to show the
     * progress dialog.
     */
    public static boolean isDownload = false;

    private RadioGroup mUpdateRadioGroup;

    private TextView mTextViewVersion;

    private TextView mSettingsNewVersion;

    private Intent mIntent;

    private Handler mHandler = new Handler();
    /**
     * File name of the new package; it becomes versionName + ".apk" when version info is present.
     */
    private String apkName = "ttong.apk";

    ProgressDialog progressDialog;

    /**
     * OnDataChange posts these to mHandler, which was created with the activity, so their work
     * runs on the main thread.
     */
    Runnable runnableUi = new UpdateCheckRunnable(this);
    Runnable dismissDialog = new DownloadFailRunnable(this);
    Runnable dismissDialogNoSD = new SdcardMissingRunnable(this);
    Runnable updateUi = new DismissProgressRunnable(this);

    Handler handler = new Handler();

    @Override
    public void OnDataChange(int event_type, int nres, Object pdata) {
        AppLogger.debug(TAG, "notify " + event_type);

        // Event 8 posts runnableUi, 9 posts updateUi, 23 posts dismissDialogNoSD and 24 posts
        // dismissDialog. Other events are only logged.
        switch (event_type) {
            case 8:
                mHandler.post(runnableUi);
                break;
            case 9:
                mHandler.post(updateUi);
                break;
            case 23:
                mHandler.post(dismissDialogNoSD);
                break;
            case 24:
                mHandler.post(dismissDialog);
                break;
            default:
                break;
        }
    }

    public void VersionUpdate() {
        AppLogger.debug(TAG, "VersionUpdate ");
        // Results 1 to 4 fall through to one branch and all get the dialog. Every other value,
        // including 0, shows the newest-version toast.
        switch (VersionUpdate.getResult()) {
            case 1:

            case 2:

            case 3:

            case 4:
                // Stores the update flag that onResume reads back through hasUpdate.
                AppPreferences.getInstance().setUpdateTag(this, true);
                mSettingsNewVersion.setVisibility(View.VISIBLE);

                // 获取升级程序的名字
                if (null != VersionUpdate.versionInfo) {
                    apkName = VersionUpdate.versionInfo.versionName + ".apk";
                }

                TextView dialogtxt = new TextView(this);
                String changelog = VersionUpdate.getUpdateChangelog();
                // A null changelog becomes an empty string, so the SpannableString and Linkify
                // calls below always get text.
                if (changelog == null) {
                    changelog = "";
                }

                SpannableString content = new SpannableString(changelog);
                // Linkify marks web URLs, and LinkMovementMethod makes them tappable inside the
                // dialog.
                Linkify.addLinks(content, Linkify.WEB_URLS);
                dialogtxt.setTextColor(getResources().getColor(R.color.black));
                dialogtxt.setText(content);
                dialogtxt.setTextSize(18);
                dialogtxt.setPadding(15, 10, 10, 10);
                dialogtxt.setMovementMethod(LinkMovementMethod.getInstance());

                TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this)
                        .setIcon(R.drawable.update_new)
                        .setTitle(R.string.setting_about_new_version).setView(dialogtxt)
                        .setPositiveButton(R.string.setting_update_ok, new UpdateConfirmListener(this));
                // The cancel button is left off only for a forced update on Wi-Fi. For example, a
                // forced update on mobile data still offers cancel, and an update that is not
                // forced always does.
                if ((!NetworkUtil.needForceUpdate(this))
                        || ((NetworkUtil.needForceUpdate(this)) && (!NetWorkUtil.isWifi())))
                    builder.setNegativeButton(R.string.setting_update_cancel, new UpdateInstallListener(this));
                // A forced update cannot be cancelled with back or by touching outside, and key
                // presses go to UpdateKeyListener.
                if (NetworkUtil.needForceUpdate(this)) {
                    builder.setCancelable(false);
                    builder.setOnKeyListener(new UpdateKeyListener(this));
                }
                builder.show();
                break;

            default:
                Toast.makeText(this, R.string.newest_version, Toast.LENGTH_SHORT).show();
                // Clears the update flag so that onResume hides the new-version label.
                AppPreferences.getInstance().setUpdateTag(this, false);
                mSettingsNewVersion.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radiobutton_everyday:
                AppLogger.debug(TAG, "press radio button everyday");
                AppSettings.getInstance().setUpdateInterval(0);
                break;
            case R.id.radiobutton_everythreeday:
                AppLogger.debug(TAG, "press radio button everythreeday");
                AppSettings.getInstance().setUpdateInterval(1);
                break;
            case R.id.radiobutton_everyweek:
                AppLogger.debug(TAG, "press radio button everyweek");
                AppSettings.getInstance().setUpdateInterval(2);
                break;
            default:
                break;
        }
        // Runs for every change, even one with an unknown id, so the stored update time is reset
        // to now.
        AppPreferences.getInstance().setUpdateTime(this, System.currentTimeMillis());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update);

        mIntent = this.getIntent();

        findViewById(R.id.btn_title_back).setOnClickListener(this);
        mUpdateRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_update);
        mUpdateRadioGroup.setOnCheckedChangeListener(this);
        mTextViewVersion = (TextView) findViewById(R.id.TextView_Ver);
        mTextViewVersion.setText(getString(R.string.setting_about_release_ver,
                DataUtil.getAppVersionName(), SystemUtils.getChannelVersion()));
        mSettingsNewVersion = (TextView) findViewById(R.id.settings_new_version);
        // An unknown saved interval checks the everyday button.
        switch (AppSettings.getInstance().getUpdateInterval()) {
            case 0:
                ((RadioButton) findViewById(R.id.radiobutton_everyday)).setChecked(true);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.radiobutton_everythreeday)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.radiobutton_everyweek)).setChecked(true);
                break;
            default:
                ((RadioButton) findViewById(R.id.radiobutton_everyday)).setChecked(true);
                break;
        }


        progressDialog = new ProgressDialog(this);

        // 设置升级界面UI
        if (isDownload && !Downloader.isBusy) {
            progressDialog.setTitle(R.string.setting_update_checking);
            progressDialog.setMessage(getString(R.string.setting_download_version,
                    VersionUpdate.versionInfo.versionName));
            progressDialog.show();
        }

        findViewById(R.id.btn_update).setOnClickListener(new UpdateActivityCheckClickListener(this));
        // Registered after the views exist and removed first in onDestroy.
        DataCenter.registerObserver(this);

        // The installer starts only when the isInstall extra is set, version info exists and the
        // file is already on storage; otherwise nothing happens.
        if (mIntent.getBooleanExtra("isInstall", false) && null != VersionUpdate.versionInfo) {
            // 获取升级程序的名字
            String installApkName = VersionUpdate.versionInfo.versionName + ".apk";
            // For example, storage path P and version name 2.0 give P + "2.0.apk".
            String path = NetWorkUtil.getStoragePath() + installApkName;

            File file = new File(path);
            if (file.exists()) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(Uri.parse("file://" + path),
                        "application/vnd.android.package-archive");
                startActivity(installIntent);
            }
        }

    }

    @Override
    protected void onDestroy() {
        DataCenter.unregisterObserver(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int lastest_version = NetworkUtil.getObligateUpdate(this);
        // If the version code equals getObligateUpdate's value, the label is hidden. Otherwise the
        // label follows the flag that VersionUpdate() stores.
        if (DataUtil.getAppVersionCode() == lastest_version) {
            mSettingsNewVersion.setVisibility(View.GONE);
        } else if (AppPreferences.getInstance().hasUpdate(this)) {
            mSettingsNewVersion.setVisibility(View.VISIBLE);
        } else {
            mSettingsNewVersion.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        AppLogger.debug(TAG, "onStop");
        // Drops a pending runnableUi so the version dialog is not built after the screen stops.
        mHandler.removeCallbacks(runnableUi);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }
}
