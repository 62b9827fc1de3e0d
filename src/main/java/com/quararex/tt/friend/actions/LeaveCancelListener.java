/*
 * Runs when the leave dialog is cancelled. It resets searching and re-registers the shake listener
 * but leaves the activity open, unlike the dialog's btn_ok and btn_cancel.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

import com.quararex.tt.friend.YinyuanActivity;

final class LeaveCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    LeaveCancelListener(YinyuanActivity y)
    {
        activity = y;
    }

    public void onCancel(DialogInterface dialogInterface)
    {
        activity.searching = false;
        activity.registerShakeListener();
    }

    final YinyuanActivity activity;
}
