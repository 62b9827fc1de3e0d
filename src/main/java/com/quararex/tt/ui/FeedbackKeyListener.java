package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FeedbackKeyListener implements DialogInterface.OnKeyListener
{
    final FeedbackActivity owner;

    FeedbackKeyListener(FeedbackActivity activity)
    {
        super();
        owner = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Back clears the sending flag, and returning false lets the dialog still
        // handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            owner.m_bSending = false;
        }
        return false;
    }
}
