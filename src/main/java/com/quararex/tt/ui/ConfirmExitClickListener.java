/*
 * Dialog button handler whose click calls SystemUtils.openSettings with the main activity as
 * context; the which argument is not read.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

class ConfirmExitClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
 
    ConfirmExitClickListener(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SystemUtils.openSettings(this.activity);
    }
}
