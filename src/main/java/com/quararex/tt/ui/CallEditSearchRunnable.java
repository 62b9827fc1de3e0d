/*
 * Posted task that reads a number from an intent and passes it to the call log screen's
 * callEditBeforeCall step.
 */
package com.quararex.tt.ui;

import android.content.Intent;

class CallEditSearchRunnable implements Runnable {
    final MainCalllogActivity activity;
    /**
     * Stored as Object and cast to Intent in run, so any non-null value must be an Intent.
     */
    final Object intent;
 
    CallEditSearchRunnable(MainCalllogActivity activity, Object intent) {
        this.activity = activity;
        this.intent = intent;
    }
 
    @Override
    public void run() {
        // A null intent skips the call entirely; a missing SEARCH_NUM extra passes null on.
        if(this.intent != null) {
            String searchNumber = ((Intent)this.intent).getStringExtra("SEARCH_NUM");
            this.activity.callEditBeforeCall(searchNumber);
        }
 
    }
}
