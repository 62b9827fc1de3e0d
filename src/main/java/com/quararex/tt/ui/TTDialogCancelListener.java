package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class TTDialogCancelListener implements DialogInterface.OnClickListener
{
    final BaseTTActivity owner;

    TTDialogCancelListener(BaseTTActivity activity)
    {
        super();
        owner = activity;
    }

    /**
     * Only logs out. It does not dismiss the dialog itself.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        MessageInterface.logout();
    }
}
