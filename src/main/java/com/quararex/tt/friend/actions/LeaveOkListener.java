/*
 * Handles the leave dialog's OK button. It stores 1 through setYinyuanBack when the checkbox is
 * ticked, then clears searching, dismisses the dialog and finishes the activity without sending
 * any request.
 */
package com.quararex.tt.friend.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.quararex.tt.friend.YinyuanActivity;

final class LeaveOkListener
    implements android.view.View.OnClickListener
{

    LeaveOkListener(CheckBox nonote, YinyuanActivity yinyuanactivity, Dialog dialog1)
    {
        checkBox = nonote;
        activity = yinyuanactivity;
        dialog = dialog1;
    }

    public void onClick(View view)
    {
        // The checkbox is read at click time. When it is unticked nothing is written, so any
        // earlier stored value stays.
        if(checkBox.isChecked())
            FriendUtilProps.setYinyuanBack(1);
        activity.searching = false;
        dialog.dismiss();
        activity.finish();
    }

    final CheckBox checkBox;
    final YinyuanActivity activity;
    final Dialog dialog;
}
