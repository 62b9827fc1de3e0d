/*
 * Handler bound to the blacklist manager activity; it only passes messages to the base Handler,
 * whose handleMessage does nothing.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

class BlackListManagerHandler extends Handler
{
    final BlackListManagerActivity owner;

    BlackListManagerHandler(BlackListManagerActivity activity)
    {
        super();
        owner = activity;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
    }
}
