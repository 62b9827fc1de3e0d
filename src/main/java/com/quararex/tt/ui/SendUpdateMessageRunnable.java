/*
 * Posted task that sends empty message 1 to the activity's mhandler, where
 * SendRefreshMessageRunnable sends 0.
 */
package com.quararex.tt.ui;

class SendUpdateMessageRunnable implements Runnable {
    final MainCalllogActivity activity;
 
    SendUpdateMessageRunnable(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        this.activity.mhandler.sendEmptyMessage(1);
    }
}
