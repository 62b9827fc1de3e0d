/*
 * Posted task that shows the dialpad keyboard, skipping the call while the activity's mDialpad is
 * still null.
 */
package com.quararex.tt.ui;

class ShowKeyboardRunnable implements Runnable {
    final MainCalllogActivity activity;
 
    ShowKeyboardRunnable(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        if(this.activity.mDialpad != null) {
            this.activity.showKeyboard();
        }
 
    }
}
