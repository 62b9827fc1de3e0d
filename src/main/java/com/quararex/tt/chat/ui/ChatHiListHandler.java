/*
 * Redraws the hi list when a message with what equal to 2 arrives on this handler; every other
 * message is ignored.
 */
package com.quararex.tt.chat.ui;

import android.os.Handler;
import android.os.Message;

class ChatHiListHandler extends Handler {
    final ChatHiListActivity activity;

    ChatHiListHandler(ChatHiListActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 2:
            this.activity.adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
}
