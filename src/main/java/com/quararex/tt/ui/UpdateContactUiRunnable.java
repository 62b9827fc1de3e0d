/*
 * Posted task that calls updateContactUI on a BaseContactActivity, deferring the refresh to
 * whichever thread runs it.
 */
package com.quararex.tt.ui;

class UpdateContactUiRunnable implements Runnable {
    final BaseContactActivity activity;
 
    UpdateContactUiRunnable(BaseContactActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        this.activity.updateContactUI();
    }
}
