/*
 * Delayed action that switches the contact ruler activity to search mode, but only if
 * isActivityRun is still true when it runs.
 */
package com.quararex.tt.ui;

class ContactRulerSearchModeRunnable implements Runnable
{
    final BaseContactRulerActivity owner;

    ContactRulerSearchModeRunnable(BaseContactRulerActivity activity)
    {
        super();
        owner = activity;
    }

    public void run()
    {
        if (owner.isActivityRun)
        {
            owner.showSearchMode();
        }
    }
}
