/*
 * Posted task that calls startSearch on the call log activity, so callers can defer it to a
 * handler queue.
 */
package com.quararex.tt.ui;

class StartSearchRunnable implements Runnable {
    final MainCalllogActivity activity;
 
    StartSearchRunnable(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        this.activity.startSearch();
    }
}
