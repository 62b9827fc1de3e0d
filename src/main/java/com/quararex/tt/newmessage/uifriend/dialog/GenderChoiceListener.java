/*
 * Records a choice in the gender dialog. It enables the dialog's positive button (index -1) and
 * stores the chosen label and a 1-based gender code in FriendActionHelper.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;

final class GenderChoiceListener implements DialogInterface.OnClickListener {

    private final Context context;
    
    GenderChoiceListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TTAlertDialog) (dialog)).getButton(-1).setEnabled(true);
        
        FriendActionHelper.pendingText = context.getResources().getStringArray(R.array.select_gender_dialog)[which];
        // Item 0 becomes code 1, item 1 becomes code 2, and so on.
        FriendActionHelper.genderSelected = which + 1;
    }
    
}
