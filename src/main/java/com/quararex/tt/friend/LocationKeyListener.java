/*
 * Key listener that lets the MENU key close the popup window while it is showing. It returns true
 * to consume that key; all other cases return false so normal key handling continues.
 */
package com.quararex.tt.friend;

import android.view.KeyEvent;
import android.view.View;

class LocationKeyListener implements View.OnKeyListener {
    final LocationBasedActivity activity;

    LocationKeyListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
