/*
 * Dialog click listener that passes the thread captured at construction to the activity's
 * handleThreadOption without checking which button was pressed.
 */
package com.quararex.tt.chat.ui;

import android.content.DialogInterface;

import com.quararex.tt.chat.module.ChatMessageRecord;

class ChatListDeleteDialogListener implements DialogInterface.OnClickListener {
    final ChatListActivity activity;
    final ChatMessageRecord thread;

    ChatListDeleteDialogListener(ChatListActivity activity, ChatMessageRecord thread)
    {
        this.activity = activity;
        this.thread = thread;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.handleThreadOption(this.thread);
    }
}
