/*
 * Dialog button listener for PublicSettingsActivity that takes no action on click; its own code
 * never reads the activity it stores.
 */
package com.quararex.tt.newmessage.uipublic;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    
    final PublicSettingsActivity activity;

    CancelDialogListener(PublicSettingsActivity publicsettingsactivity) {
        this.activity = publicsettingsactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog just closes.
    }
}
