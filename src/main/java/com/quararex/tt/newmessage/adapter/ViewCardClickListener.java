/*
 * Opens the friend card dialog for a friend row of the grouped contact list, using the entry's
 * msgId as the id and its author as the name; like ShowCardClickListener, it passes false and 2.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ConversationBuilder;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;

class ViewCardClickListener implements View.OnClickListener {
    final ConversationBuilder contact;
    final MakeFriendContactAdapter adapter;
    ViewCardClickListener(MakeFriendContactAdapter adapter, ConversationBuilder cb){
        this.adapter = adapter;
        contact = cb;
    }

    @Override
    public void onClick(View v) {
        FriendCardDialogActivity.start(adapter.context, false, contact.entry.msgId, contact.entry.author, 2);
    }
}
