package com.quararex.tt.chat.ui;

import android.content.DialogInterface;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;

class ChatHiListDialogClickListener implements DialogInterface.OnClickListener {
    final ChatHiListActivity activity;

    ChatHiListDialogClickListener(ChatHiListActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Every button does the same thing: request the thread list again and close the screen. which
     * is ignored.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        ChatInfoInvoke.requestThreadList();
        this.activity.finish();
    }
}
