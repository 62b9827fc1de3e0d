/*
 * When the add-time dialog is cancelled, clears the activity's searching flag and re-registers the
 * shake listener that YinyuanDialogs.showAddTimeDialog unregistered.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

import com.quararex.tt.friend.YinyuanActivity;

final class AddTimeCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    AddTimeCancelListener(YinyuanActivity y)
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
