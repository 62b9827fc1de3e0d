/*
 * Callback that the friend list calls when a row's delete button is clicked.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ChatMessage;

public interface FriendItemActionListener {
    void onItemAction( View v, ChatMessage item );
}
