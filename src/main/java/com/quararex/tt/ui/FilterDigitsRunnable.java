/*
 * Posted task that logs the current digits and, when they hold a non-blank character, sends empty
 * message 0 to the activity's filterHandler.
 */
package com.quararex.tt.ui;

import com.quararex.tt.util.AppLogger;

class FilterDigitsRunnable implements Runnable {
    final MainCalllogActivity activity;
 
    FilterDigitsRunnable(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        AppLogger.debug(this.activity.TAG, "runnableUi (" + this.activity.digits() + ")");
        // Null, empty or whitespace-only digits such as "  " send nothing.
        if(this.activity.digits() != null && !"".equals(this.activity.digits().trim())) {
            this.activity.filterHandler.sendEmptyMessage(0);
        }
 
    }
}
