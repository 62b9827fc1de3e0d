/*
 * On a dialog click, shows the activity's progress dialog and then asks UserInfoInterface to
 * remove the public account held in mCurImid. The dialog is shown before the removal call is made.
 */
package com.quararex.tt.newmessage.uipublic;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

class ConfirmClearListener implements android.content.DialogInterface.OnClickListener {
    
    final PublicSettingsActivity activity;

    ConfirmClearListener(PublicSettingsActivity publicsettingsactivity) {
        this.activity = publicsettingsactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.showProgressDialog();
        UserInfoInterface.removePublic(this.activity.mCurImid);
    }
}
