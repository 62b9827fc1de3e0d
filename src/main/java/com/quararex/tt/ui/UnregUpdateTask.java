/*
 * Runnable that calls the call log activity's updateUnreg when it runs.
 */
package com.quararex.tt.ui;

class UnregUpdateTask implements Runnable {

    final MainCalllogActivity activity;

    UnregUpdateTask(MainCalllogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.updateUnreg();
    }

}
