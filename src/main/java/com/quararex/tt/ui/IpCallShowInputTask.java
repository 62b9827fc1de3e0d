/*
 * Timer task that toggles the soft keyboard through the dialog's context and then cancels its own
 * Timer. Because of that cancel, the task runs only once even if it was scheduled to repeat.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

class IpCallShowInputTask extends TimerTask {
    final IpCallDialog dialog;
    final Timer timer;

    IpCallShowInputTask(IpCallDialog dialog, Timer timer) {
        this.dialog = dialog; this.timer = timer;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) dialog.m_Context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        timer.cancel();
    }
}
