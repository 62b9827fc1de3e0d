/*
 * Stores a gender choice without touching the dialog: the label from select_gender_dialog and the
 * 1-based code, for example item 0 becoming 1.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.R;

final class GenderSelectListener implements DialogInterface.OnClickListener {

    private final Context context;
    
    GenderSelectListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)  {
        // which indexes the string array directly, so the dialog's items must follow the same
        // order as that array.
        FriendActionHelper.pendingText = context.getResources().getStringArray(R.array.select_gender_dialog)[which];
        FriendActionHelper.genderSelected = which + 1;
    }
    
}
