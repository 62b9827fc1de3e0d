/*
 * Cancel handler for the update download. If NetworkUtil reports a forced update, it calls
 * SystemUtils.goHome instead of closing. Otherwise it dismisses mDownloadDialog when one exists.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.util.SystemUtils;

class MainDownloadCancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDownloadCancelClickListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(NetworkUtil.needForceUpdate(activity))
            SystemUtils.goHome(activity);
        else if(activity.mDownloadDialog != null)
            activity.mDownloadDialog.dismiss();
    }
}
