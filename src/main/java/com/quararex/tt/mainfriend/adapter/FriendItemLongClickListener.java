/*
 * Handles a long press on a friend row. It clears the row's unread mark, then opens the activity's
 * context menu for the row's parent view. The menu opens only for rows other than the signed-in
 * user's own and localId 10000.
 */
package com.quararex.tt.mainfriend.adapter;

import android.app.Activity;
import android.view.View;

import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

class FriendItemLongClickListener
    implements android.view.View.OnLongClickListener
{

    final MainFriendAdapter adapter;
    final ChatMessage friend;
    final ContactItem holder;

    FriendItemLongClickListener(MainFriendAdapter mainfriendadapter, ContactItem contactitem, ChatMessage chatmessage)
    {
        adapter = mainfriendadapter;
        holder = contactitem;
        friend = chatmessage;
    }

    public boolean onLongClick(View view)
    {
        adapter.clearUnreadMark(holder);
        // These are the same two ids for which bindChildView hides the delete and black buttons.
        if(friend.localId != MessageInterface.getSelfImid() && friend.localId != 10000L)
        {
            // The cast to Activity and the menu call are wrapped so that a failure only prints a
            // stack trace.
            try
            {
                ((Activity)adapter.context).openContextMenu((View)view.getParent());
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        // Returning true consumes the long press, so no click follows it, even when no menu was
        // opened.
        return true;
    }
}
