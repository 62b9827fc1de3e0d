/*
 * Close button of the draw-info dialog. It clears searching, dismisses the dialog and re-registers
 * the shake listener, which reverses what showDrawInfoDialog set before showing it.
 */
package com.quararex.tt.friend.actions;

import android.app.Dialog;
import android.view.View;

import com.quararex.tt.friend.YinyuanActivity;

final class DrawInfoCloseListener
    implements android.view.View.OnClickListener
{

    DrawInfoCloseListener(YinyuanActivity y, Dialog dialog1)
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
