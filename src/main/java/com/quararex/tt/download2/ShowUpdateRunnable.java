/*
 * Runnable that sets VersionUpdate.checking and then starts VersionUpdate's background version
 * check for the given activity and flag.
 */
package com.quararex.tt.download2;

import android.app.Activity;

final class ShowUpdateRunnable implements Runnable {
    final Activity activity;
    final boolean flag;

    ShowUpdateRunnable(Activity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    public void run() {
        // The flag is raised before the check starts, so code reading it sees a check in progress.
        VersionUpdate.checking = true;
        VersionUpdate.checkVersionInBackground(activity, flag);
    }
}
