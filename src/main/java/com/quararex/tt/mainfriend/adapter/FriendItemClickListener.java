/*
 * Handles a tap on a friend row. It first clears the row's unread mark through the adapter, then
 * opens the friend card dialog for the row's localId, with the nickname looked up from
 * UserInfoInterface.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;

class FriendItemClickListener
    implements android.view.View.OnClickListener
{

    final MainFriendAdapter adapter;
    final ChatMessage friend;
    final ContactItem holder;

    FriendItemClickListener(MainFriendAdapter mainfriendadapter, ContactItem contactitem, ChatMessage chatmessage)
    {
        adapter = mainfriendadapter;
        holder = contactitem;
        friend = chatmessage;
    }

    public void onClick(View view)
    {
        // The mark is cleared before the dialog starts, so the list redraws without the highlight
        // even if the dialog is dismissed at once.
        adapter.clearUnreadMark(holder);
        android.content.Context context = adapter.context;
        // flag is true only when NetWorkUtil reports type 3. FriendCardDialogActivity.start
        // receives it and the fixed value 6 unchanged.
        boolean flag = NetWorkUtil.getNetWorkAliveType() == 3;
        long friendId = friend.localId;
        String nickname = UserInfoInterface.getUserNickname(friend.localId);
        FriendCardDialogActivity.start(context, flag, friendId, nickname, 6);
    }
}
