/*
 * Dialog button handler that asks DataCenter to clear the call log; it refreshes no adapter and
 * ignores which button was pressed.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.DataCenter;

class ClearDataClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
 
    ClearDataClickListener(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        DataCenter.clearCallLog();
    }
}
