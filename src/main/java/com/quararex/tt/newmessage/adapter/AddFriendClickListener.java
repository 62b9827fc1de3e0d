package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ConversationBuilder;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.BlackListTask;

/**
 * Add button on a friend row in the grouped sections.
 */
class AddFriendClickListener implements View.OnClickListener {
    final ConversationBuilder contact;
    final MakeFriendContactAdapter adapter;

    AddFriendClickListener(MakeFriendContactAdapter adapter, ConversationBuilder cb){
        this.adapter = adapter;
        contact = cb;
    }

    @Override
    public void onClick(View v) {
            // When msgId (the imid) is 0, this requests user info by contentId (the number) with a BlackListTask callback
            // instead of calling addFocus.
            if (contact.entry.msgId == 0){
                UserInfoInterface.loadUserInfosWithCallback(new long[]{contact.entry.contentId}, new BlackListTask());
            } else {
                UserInfoInterface.addFocus(contact.entry.msgId, false, 2);
            }
    }
}
