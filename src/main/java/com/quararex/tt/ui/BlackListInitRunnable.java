/*
 * Runnable that calls the blacklist manager activity's initData on whichever thread runs it or it
 * is posted to.
 */
package com.quararex.tt.ui;

class BlackListInitRunnable implements Runnable
{
    final BlackListManagerActivity owner;

    BlackListInitRunnable(BlackListManagerActivity activity)
    {
        super();
        owner = activity;
    }

    public void run()
    {
        owner.initData();
    }
}
