package com.quararex.tt.chat.ui;

import android.content.DialogInterface;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessageRecord;

class ChatHiListDialogClickListener implements DialogInterface.OnClickListener {
    final ChatHiListActivity activity;

    ChatHiListDialogClickListener(ChatHiListActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The yes of the batch delete: each hi thread is deleted, then the thread list is requested
     * again and the screen closes.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        for (Object thread : ChatInfoInvoke.getAllThreads()) {
            ChatInfoInvoke.postThreadItem((ChatMessageRecord) thread);
        }
        ChatInfoInvoke.requestThreadList();
        this.activity.finish();
    }
}
