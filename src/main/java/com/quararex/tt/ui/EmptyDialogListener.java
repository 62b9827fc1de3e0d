/*
 * A dialog button handler whose click does nothing, so pressing the button has no effect beyond
 * the dialog's own behaviour.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    
    private final BaseContactActivity activity;
    
    EmptyDialogListener(BaseContactActivity baseContactActivity){
        activity = baseContactActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
