/*
 * The which argument is never read, so every button this is attached to clears the messages for
 * the activity's threadId and chatSession.
 */
package com.quararex.tt.chat.ui;

import android.content.DialogInterface;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;

class DialogClickListener implements android.content.DialogInterface.OnClickListener {

    final ChattingActivity activity;

    DialogClickListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatInfoInvoke.clearThreadMessages(activity.threadId, activity.chatSession);
    }
};
