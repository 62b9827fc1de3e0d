/*
 * Click handler for a friend row's black button. It forwards the tapped view and the row's
 * ChatMessage to the adapter's FriendActionListener.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ChatMessage;

class FriendBlackClickListener
    implements android.view.View.OnClickListener
{

    final MainFriendAdapter adapter;
    final ChatMessage friend;

    FriendBlackClickListener(MainFriendAdapter mainfriendadapter, ChatMessage chatmessage)
    {
        adapter = mainfriendadapter;
        friend = chatmessage;
    }

    public void onClick(View view)
    {
        // The listener is read from the adapter on each click, so while it is null the tap does
        // nothing.
        if(adapter.listener != null)
            adapter.listener.onFriendBlack(view, friend);
    }
}
