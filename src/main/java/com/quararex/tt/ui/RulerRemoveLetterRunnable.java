/*
 * Runnable that asks the ruler activity to remove its first-letter window when it is run or
 * posted.
 */
package com.quararex.tt.ui;

final class RulerRemoveLetterRunnable implements Runnable
{
    final BaseRulerActivity owner;

    RulerRemoveLetterRunnable(BaseRulerActivity activity)
    {
        super();
        owner = activity;
    }

    public void run()
    {
        owner.removeFirstLetterWindow();
    }
}
