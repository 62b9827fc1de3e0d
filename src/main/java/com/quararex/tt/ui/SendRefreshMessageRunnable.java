/*
 * Posted task that sends empty message 0 to the activity's mhandler, where
 * SendUpdateMessageRunnable sends 1.
 */
package com.quararex.tt.ui;

class SendRefreshMessageRunnable implements Runnable {
    final MainCalllogActivity activity;
 
    SendRefreshMessageRunnable(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        this.activity.mhandler.sendEmptyMessage(0);
    }
}
