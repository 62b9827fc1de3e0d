/*
 * A one-shot TimerTask that toggles the soft keyboard through the owner's context and then cancels
 * its Timer, so no later task of that timer runs.
 */
package com.quararex.tt.groupcontact;

import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{

    ShowKeyboardTask(GroupContactDialogs dialog, Timer time)
    {
        super();
        owner = dialog;
        this.timer = time;
    }

    @Override
    public void run()
    {
        InputMethodManager m = (InputMethodManager)owner.context.getSystemService("input_method");
        // This call toggles, so a keyboard that is already showing gets hidden.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Cancelling the timer discards anything else scheduled on it and lets its thread end
        // after this run.
        timer.cancel();
    }

    final GroupContactDialogs owner;
    final Timer timer;
}
