/*
 * On a dialog click, deletes the messages of the chat thread for the current public account. It
 * looks up the thread id for activity.mCurImid and clears that thread, passing 0 as the second
 * argument to both calls.
 */
package com.quararex.tt.newmessage.uipublic;

import android.content.DialogInterface;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;

class ClearSessionListener implements android.content.DialogInterface.OnClickListener {
    
    final PublicSettingsActivity activity;

    ClearSessionListener(PublicSettingsActivity publicsettingsactivity) {
        this.activity = publicsettingsactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatInfoInvoke.clearThreadMessages(
                ChatInfoInvoke.getThreadId(this.activity.mCurImid, 0), 0);
    }
}
