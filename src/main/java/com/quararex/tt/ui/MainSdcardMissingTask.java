/*
 * Runnable that closes the download dialog if there is one and shows a short toast that the SD
 * card does not exist.
 */
package com.quararex.tt.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class MainSdcardMissingTask implements Runnable {
    final MainActivity activity;

    MainSdcardMissingTask(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        if(activity.mDownloadDialog != null)
            activity.mDownloadDialog.dismiss();
        Toast.makeText(activity, activity.getString(R.string.setting_update_SDcard_not_exist),
                Toast.LENGTH_SHORT).show();
    }
}
