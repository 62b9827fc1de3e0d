/*
 * Delayed action that switches the contact ruler activity to normal mode, but only if
 * isActivityRun is still true when it runs.
 */
package com.quararex.tt.ui;

class ContactRulerNormalModeRunnable implements Runnable
{
    final BaseContactRulerActivity owner;

    ContactRulerNormalModeRunnable(BaseContactRulerActivity activity)
    {
        super();
        owner = activity;
    }

    public void run()
    {
        if (owner.isActivityRun)
        {
            owner.showNormalMode();
        }
    }
}
