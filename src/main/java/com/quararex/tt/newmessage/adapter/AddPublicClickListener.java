/*
 * Click handler for the add button on a public-account row; it passes the stored id and the fixed
 * value 8 to UserInfoInterface.addPublicUser.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

class AddPublicClickListener implements View.OnClickListener {
    final long friendId;
    final MakeFriendContactAdapter adapter;

    AddPublicClickListener(MakeFriendContactAdapter adapter, long uin){
        this.adapter = adapter;
        friendId = uin;
    }

    @Override
    public void onClick(View v) {
        UserInfoInterface.addPublicUser(friendId, 8);
    }
}
