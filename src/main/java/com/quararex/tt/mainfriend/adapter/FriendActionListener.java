/*
 * Callback for the delete and black buttons of a friend row, called with the tapped view and that
 * row's ChatMessage.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ChatMessage;

public interface FriendActionListener
{

    public abstract void onFriendBlack(View view, ChatMessage chatmessage);

    public abstract void onFriendDelete(View view, ChatMessage chatmessage);
}
