package com.quararex.tt.newmessage.adapter;

import android.app.Activity;
import android.view.View;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

/**
 * Long press on a contact row. It opens the context menu for the row's parent view, except for the
 * getSelfImid entry and id 10000.
 */
class ContactItemLongClickListener implements View.OnLongClickListener {
    final long friendId;
    final MakeFriendFilterAdapter adapter;
    ContactItemLongClickListener(MakeFriendFilterAdapter adapter, long id){
        this.adapter = adapter;
        friendId = id;
    }
    @Override
    public boolean onLongClick(View v) {
        if (friendId != MessageInterface.getSelfImid()
                &&  friendId != 10000L)
        {
            // adapter.context must be an Activity. An exception from the cast or the menu is
            // printed and swallowed.
            try {
                ((Activity) adapter.context)
                .openContextMenu(((View) (v.getParent())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always consumes the long press, even when no menu opens.
        return true;
    }
}
