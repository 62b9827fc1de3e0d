/*
 * Dialog button handler that resumes messaging and opens MainActivity with extra TAB_INDEX set to
 * 2.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class TabToMainClickListener implements DialogInterface.OnClickListener
{
    final BaseTTActivity owner;

    TabToMainClickListener(BaseTTActivity activity)
    {
        super();
        owner = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        MessageInterface.resumeMessaging();
        Intent intent = new Intent();
        intent.putExtra("TAB_INDEX", 2);
        intent.setClass(owner, MainActivity.class);
        // The current activity is not finished, so it stays on the back stack below MainActivity.
        owner.startActivity(intent);
    }
}
