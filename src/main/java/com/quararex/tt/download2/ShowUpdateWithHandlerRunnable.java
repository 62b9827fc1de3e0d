/*
 * Runnable that calls VersionUpdate.checkVersionFromServer with the stored activity, handler and
 * flag when it runs, in whichever thread or queue executes it.
 */
package com.quararex.tt.download2;

import android.app.Activity;
import android.os.Handler;

final class ShowUpdateWithHandlerRunnable implements Runnable {
    final Activity activity;
    final boolean flag;
    final Handler handler;

    ShowUpdateWithHandlerRunnable(Activity activity, Handler handler, boolean flag) {
        this.activity = activity;
        this.handler = handler;
        this.flag = flag;
    }

    public void run() {
        VersionUpdate.checkVersionFromServer(activity, handler, flag);
    }
}
