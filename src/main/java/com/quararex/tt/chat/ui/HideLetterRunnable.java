package com.quararex.tt.chat.ui;

import android.view.View;

/**
 * Hides the floating letter. It is posted with a delay after touching ends.
 */
class HideLetterRunnable implements Runnable {
    final SelectCreateSlideListener slideListener;

    HideLetterRunnable(SelectCreateSlideListener slideListener)
    {
        this.slideListener = slideListener;
    }

    public void run()
    {
        this.slideListener.activity.floatLetter.setVisibility(View.GONE);
    }
}
