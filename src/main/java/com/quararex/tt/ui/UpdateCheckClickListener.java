/*
 * Dialog button handler for the update check: with a download flagged and Downloader idle it shows
 * the download dialog naming the known version; otherwise it starts
 * VersionUpdate.updateToNewVersion and shows a checking dialog. Either way the clicked dialog is
 * left open.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.R;
import com.quararex.tt.download2.Downloader;
import com.quararex.tt.download2.VersionUpdate;

import java.lang.reflect.Field;

class UpdateCheckClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
 
    UpdateCheckClickListener(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both flags are static; the first branch reads versionInfo.versionName, so versionInfo
        // must already be set.
        if(UpdateActivity.isDownload && !Downloader.isBusy) {
            if(this.activity.mDownloadDialog != null) {
                this.activity.mDownloadDialog.setTitle(R.string.setting_update_checking);
                this.activity.mDownloadDialog.setMessage(this.activity.getString(R.string.setting_download_version, new Object[]{VersionUpdate.versionInfo.versionName}));
                this.activity.mDownloadDialog.show();
            }
        } else {
            // Passes the activity's handler and true to updateToNewVersion; a null mDownloadDialog
            // only skips the dialog.
            VersionUpdate.updateToNewVersion(this.activity, this.activity.handler, true);
            if(this.activity.mDownloadDialog != null) {
                this.activity.mDownloadDialog.setTitle("");
                this.activity.mDownloadDialog.setMessage(this.activity.getString(R.string.setting_update_checking));
                this.activity.mDownloadDialog.show();
            }
        }
 
        // keep the dialog open after the button click
        try {
            // Sets mShowing on the dialog's superclass to false by reflection, so the framework's
            // dismiss after the click finds nothing showing; if the field or access is missing,
            // the exception is swallowed and the dialog closes normally.
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, Boolean.valueOf(false));
        } catch (Exception e) {
            ;
        }
    }
}
