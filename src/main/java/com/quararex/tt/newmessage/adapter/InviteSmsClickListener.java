package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ConversationBuilder;
import com.quararex.tt.util.SystemUtils;

/**
 * Starts the invite SMS for the contact's number in content, the same value shown on the number line.
 */
class InviteSmsClickListener implements View.OnClickListener {
    final ConversationBuilder contact;
    final MakeFriendContactAdapter adapter;

    InviteSmsClickListener(MakeFriendContactAdapter adapter, ConversationBuilder cb){
        this.adapter = adapter;
        contact = cb;
    }

    @Override
    public void onClick(View v) {
        SystemUtils.startInviteSmsNoPosition(adapter.context, contact.entry.content);
    }
}
