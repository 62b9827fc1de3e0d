/*
 * Reads the last kick-out time. Any non-zero value clears the static login-check flag and launches
 * FirstLoginActivity through its kick-out entry.
 */
package com.quararex.tt.ui;

import com.quararex.tt.dataprovider.KickOutProvider;

class MainKickoutCheckTask implements Runnable {
    final MainActivity activity;

    MainKickoutCheckTask(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        long time = KickOutProvider.getLastKickTime();
        if (time != 0L) {
            MainActivity.mbIsProcessedLoginCheck = false;
            FirstLoginActivity.launchActivityKickout(activity);
        }
    }
}
