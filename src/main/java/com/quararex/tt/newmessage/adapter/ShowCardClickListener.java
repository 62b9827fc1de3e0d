/*
 * Opens the friend card dialog for a public-account row. It passes the id and display name
 * captured at bind time, false as the second argument and the fixed source value 2.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;

class ShowCardClickListener implements View.OnClickListener {
    final String name;
    final long friendId;
    final MakeFriendContactAdapter adapter;

    ShowCardClickListener(MakeFriendContactAdapter adapter, long uin, String displayName){
        this.adapter = adapter;
        friendId = uin;
        name = displayName;
    }

    @Override
    public void onClick(View v) {
        FriendCardDialogActivity.start(adapter.context, false, friendId, name, 2);
    }
}
