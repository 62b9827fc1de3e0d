/*
 * When the get-nothing dialog is cancelled, clears searching and re-registers the shake listener
 * that showNothingDialog unregistered.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

import com.quararex.tt.friend.YinyuanActivity;

final class NothingCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    NothingCancelListener(YinyuanActivity y)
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
