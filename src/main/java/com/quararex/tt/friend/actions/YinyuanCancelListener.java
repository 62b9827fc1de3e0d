/*
 * Cancel listener that showDrawInfoDialog uses. It clears searching and re-registers the shake
 * listener the dialog had unregistered.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

import com.quararex.tt.friend.YinyuanActivity;

final class YinyuanCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    YinyuanCancelListener(YinyuanActivity y)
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
