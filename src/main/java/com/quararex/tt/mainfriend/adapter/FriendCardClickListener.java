/*
 * Opens a friend card dialog for a contact search result when its row in the expandable search
 * list is clicked.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.search.engine.UserSearchResult;

class FriendCardClickListener implements View.OnClickListener {
    final MainFriendExpandableAdapter adapter;
    final UserSearchResult item;

    FriendCardClickListener(MainFriendExpandableAdapter adapter,
            UserSearchResult item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // This call passes an extra false before 6, unlike the friend-list listener, and the
        // network flag is true only for type 3.
        FriendCardDialogActivity.start(adapter.context,NetWorkUtil.getNetWorkAliveType() == 3, item.userId,  UserInfoInterface.getUserNickname(item.userId), false, 6);

    }

}
