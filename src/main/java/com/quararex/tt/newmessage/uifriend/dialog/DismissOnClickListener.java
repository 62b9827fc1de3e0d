/*
 * Plain View click listener that closes the Dialog it was constructed with, whichever view was
 * clicked.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.app.Dialog;
import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {

    private final Dialog dialog;
    
    DismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
