/*
 * Dialog button listener for PublicSettingsActivity whose click does no work; it keeps the
 * activity reference, but its own code never uses it.
 */
package com.quararex.tt.newmessage.uipublic;

import android.content.DialogInterface;

class PublicSettingsCancelListener implements android.content.DialogInterface.OnClickListener {
    
    final PublicSettingsActivity activity;

    PublicSettingsCancelListener(PublicSettingsActivity publicsettingsactivity) {
        this.activity = publicsettingsactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog just closes.
    }
}
