package com.quararex.tt.chat.ui;

/**
 * Hides the floating letter; 8 is View.GONE. It is posted with a delay after touching ends.
 */
class HideLetterRunnable implements Runnable {
    final SelectCreateSlideListener slideListener;

    HideLetterRunnable(SelectCreateSlideListener slideListener)
    {
        this.slideListener = slideListener;
    }

    public void run()
    {
        this.slideListener.activity.floatLetter.setVisibility(8);
    }
}
