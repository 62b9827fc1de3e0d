/*
 * Turns a long press on a row child into the activity's context menu for its parent row view. It
 * always returns true, consuming the press, even when opening the menu throws and the error is
 * only printed.
 */
package com.quararex.tt.chat.adapter;

import android.app.Activity;
import android.view.View;

class ChatItemLongClickListener implements View.OnLongClickListener
{

    final ChatListAdapter adapter;

    ChatItemLongClickListener(ChatListAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v)
    {
        try
        {
            ((Activity) adapter.context).openContextMenu((View) v.getParent());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

}
