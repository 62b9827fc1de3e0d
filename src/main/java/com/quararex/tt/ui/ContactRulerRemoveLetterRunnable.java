/*
 * Runnable that asks the contact ruler activity to remove its first-letter window when it is run
 * or posted.
 */
package com.quararex.tt.ui;

final class ContactRulerRemoveLetterRunnable implements Runnable
{
    final BaseContactRulerActivity owner;

    ContactRulerRemoveLetterRunnable(BaseContactRulerActivity activity)
    {
        super();
        owner = activity;
    }

    public void run()
    {
        owner.removeFirstLetterWindow();
    }
}
