package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.tt.util.SystemUtils;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;
 
    BackKeyListener(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Returning true consumes Back, so the dialog is not
        // cancelled and the app goes home instead. Other keys pass through.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            SystemUtils.goHome(this.activity);
            handled = true;
        }
 
        return handled;
    }
}
