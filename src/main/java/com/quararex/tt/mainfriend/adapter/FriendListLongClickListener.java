/*
 * Opens the hosting activity's context menu on a long press of a friend-list row;
 * FriendListAdapter registers one per row.
 */
package com.quararex.tt.mainfriend.adapter;

import android.app.Activity;
import android.view.View;

import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

class FriendListLongClickListener implements View.OnLongClickListener {

    final FriendListAdapter adapter;
    final ChatMessage item;
    FriendListLongClickListener(FriendListAdapter adapter, ChatMessage item) {
        this.adapter = adapter;
        this.item = item;
    }
    
    @Override
    public boolean onLongClick(View v) {
        // No menu opens for ids equal to MessageInterface.getSelfImid() or to 10000.
        if (item.localId != MessageInterface.getSelfImid()
                && item.localId != 10000) {
            // The adapter's context must be an Activity; any failure, including a failed cast, is
            // printed and swallowed. The menu is opened on the clicked view's parent.
            try {
                ((Activity) adapter.context).openContextMenu((View) v.getParent());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The long press is consumed even when no menu opens, so no plain click follows it.
        return true;
    }

    
    
}
