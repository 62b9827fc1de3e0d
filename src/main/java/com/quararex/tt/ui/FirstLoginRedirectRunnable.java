/*
 * Posted task that clears the registration state in the service's msgCenter and then opens the
 * first-login screen from the main activity.
 */
package com.quararex.tt.ui;

import com.quararex.tt.service.SndaTTService;

class FirstLoginRedirectRunnable implements Runnable {
    final MainActivity activity;
 
    FirstLoginRedirectRunnable(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        SndaTTService.msgCenter.clearRegState();
        FirstLoginActivity.launchActivity(this.activity);
    }
}
