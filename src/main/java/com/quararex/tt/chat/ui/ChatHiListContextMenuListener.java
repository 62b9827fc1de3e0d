/*
 * Fills the long-press menu of the hi list with a title and three fixed actions, whatever row was
 * pressed.
 */
package com.quararex.tt.chat.ui;

import android.view.ContextMenu;
import android.view.View;

import com.quararex.tt.R;

class ChatHiListContextMenuListener implements View.OnCreateContextMenuListener {
    final ChatHiListActivity activity;

    ChatHiListContextMenuListener(ChatHiListActivity activity)
    {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle(R.string.dialog_longclick_title);
        // The third argument is the sort order, so the menu shows send message, then user info,
        // then delete log, regardless of the order of these calls.
        menu.add(0, 5, 2, R.string.friend_menu_userinfo);
        menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
        menu.add(0, 6, 3, R.string.friend_menu_dellog);
    }
}
