/*
 * Opens a friend card dialog for the message's localId when a friend-list row is clicked.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;

class FriendAvatarClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    final ChatMessage item;

    FriendAvatarClickListener(FriendListAdapter adapter,
                                 ChatMessage item) {
        this.adapter = adapter;
        this.item = item;
    }
    public void onClick(View v) {
        // The first flag is true only when NetWorkUtil reports network type 3, and the nickname is
        // looked up by the same localId at click time.
        FriendCardDialogActivity.start(adapter.context, NetWorkUtil.getNetWorkAliveType() == 3, item.localId, UserInfoInterface.getUserNickname(item.localId), 6);

    }
}
