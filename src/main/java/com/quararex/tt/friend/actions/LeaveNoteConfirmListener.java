/*
 * Handles the leave dialog's btn_cancel. If the checkbox is ticked it stores 2 through
 * setYinyuanBack. It then sends a props cancel for the given item's id and type, clears searching,
 * dismisses the dialog and finishes the activity.
 */
package com.quararex.tt.friend.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.quararex.tt.friend.YinyuanActivity;
import com.quararex.tt.friend.protocol.FriendSuggestionItem;

final class LeaveNoteConfirmListener
    implements android.view.View.OnClickListener
{

    LeaveNoteConfirmListener(CheckBox nonote, FriendSuggestionItem y, YinyuanActivity yinyuanactivity, Dialog dialog1)
    {
        checkBox = nonote;
        info = y;
        activity = yinyuanactivity;
        dialog = dialog1;
    }

    public void onClick(View view)
    {
        // Stores 2 here, while LeaveOkListener stores 1, so the two buttons record different
        // values. An unticked box leaves the stored value unchanged.
        if(checkBox.isChecked())
            FriendUtilProps.setYinyuanBack(2);
        FriendUtilProps.sendPropsOptCancel(info.id, info.type);
        activity.searching = false;
        dialog.dismiss();
        activity.finish();
    }

    final CheckBox checkBox;
    final FriendSuggestionItem info;
    final YinyuanActivity activity;
    final Dialog dialog;
}
