/*
 * Toggles the soft keyboard once from a Timer thread, using the owner's context, then cancels the
 * Timer so it runs no further tasks.
 */
package com.quararex.tt.groupcontact;

import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

class ShowSoftInputTask extends TimerTask
{

    ShowSoftInputTask(GroupContactDialogs dialog, Timer time)
    {
        super();
        owner = dialog;
        this.timer = time;
    }

    @Override
    public void run()
    {
        InputMethodManager m = (InputMethodManager)owner.context.getSystemService("input_method");
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        timer.cancel();
    }

    final GroupContactDialogs owner;
    final Timer timer;
}
