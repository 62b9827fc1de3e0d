/*
 * Dialog button handler that sends the user to the home screen through SystemUtils.goHome; it does
 * not call finish on the activity.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
 
    ExitConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SystemUtils.goHome(this.activity);
    }
}
