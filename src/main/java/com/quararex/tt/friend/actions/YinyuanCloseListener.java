/*
 * Close button of the leave dialog. It clears searching, dismisses the dialog and re-registers the
 * shake listener, keeping the activity open.
 */
package com.quararex.tt.friend.actions;

import android.app.Dialog;
import android.view.View;

import com.quararex.tt.friend.YinyuanActivity;

final class YinyuanCloseListener
    implements android.view.View.OnClickListener
{

    YinyuanCloseListener(YinyuanActivity y, Dialog dialog1)
    {
        activity = y;
        dialog = dialog1;
    }

    public void onClick(View view)
    {
        activity.searching = false;
        dialog.dismiss();
        activity.registerShakeListener();
    }

    final YinyuanActivity activity;
    final Dialog dialog;
}
