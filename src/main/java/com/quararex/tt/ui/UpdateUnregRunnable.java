/*
 * Posted task that calls updateUnreg on the call log activity, with no check or other work.
 */
package com.quararex.tt.ui;

class UpdateUnregRunnable implements Runnable {
    final MainCalllogActivity activity;
 
    UpdateUnregRunnable(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        this.activity.updateUnreg();
    }
}
