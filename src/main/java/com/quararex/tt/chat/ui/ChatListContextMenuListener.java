/*
 * Builds the long-press menu for a thread row in the chat list and records the pressed thread in
 * the activity's selectedThread. The menu depends on the thread: sent threads get only delete,
 * threads with message type 1 get a group-style menu, and the rest get a user-style menu. Item ids
 * 3, 5, 6, 53 and 54 are used for send, info, delete, set top and unset top.
 */
package com.quararex.tt.chat.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

class ChatListContextMenuListener implements View.OnCreateContextMenuListener {
    final ChatListActivity activity;

    ChatListContextMenuListener(ChatListActivity activity)
    {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Cleared first so a thread from an earlier menu is not left selected when this press
        // builds no menu.
        this.activity.selectedThread = null;
        // No menu is built while search results are shown or when the menu info does not come from
        // an adapter view.
        if ((!this.activity.searchResultsShown) && (menuInfo instanceof AdapterView.AdapterContextMenuInfo))
        {
            AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
            // The first list row holds no thread
            if (adapterInfo.position != 0)
            {
                // Rows are one ahead of threadItems, so a press on row 3 selects threadItems index
                // 2.
                this.activity.selectedThread = ((ChatMessageRecord)this.activity.threadItems.get(adapterInfo.position - 1));
                menu.setHeaderTitle(R.string.dialog_longclick_title);
                // A send flag of 1 limits the menu to delete log.
                if (this.activity.selectedThread.getSendFlag() == 1)
                {
                    menu.add(0, 6, 3, R.string.friend_menu_dellog);
                }
                else if (this.activity.selectedThread.getMsgType() == 1)
                {
                    // A message type of 1 gets the group branch: group info is offered only when
                    // GroupDataProvider knows the thread's fromId.
                    menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
                    if (GroupDataProvider.containsGroupId(this.activity.selectedThread.getFromId()))
                        menu.add(0, 5, 2, R.string.group_look_groupinfo);
                    // A version of 0 offers set top (id 53); any other version offers unset top
                    // (id 54).
                    if (this.activity.selectedThread.getVersion() == 0)
                        menu.add(0, 53, 3, R.string.friend_menu_settop);
                    else
                        menu.add(0, 54, 4, R.string.friend_menu_untop);
                    menu.add(0, 6, 5, R.string.friend_menu_dellog);
                }
                else
                {
                    menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
                    menu.add(0, 5, 2, R.string.friend_menu_userinfo);
                    long fromId = this.activity.selectedThread.getFromId();
                    // Threads from id 10000 and from users that UserInfoInterface reports as
                    // favorite get no set top or unset top item.
                    if ((fromId != 10000L) && (!UserInfoInterface.isUserFavorite(fromId)))
                    {
                        if (this.activity.selectedThread.getVersion() == 0)
                            menu.add(0, 53, 3, R.string.friend_menu_settop);
                        else
                            menu.add(0, 54, 4, R.string.friend_menu_untop);
                    }
                    // Delete log is added last in both the group and user branches, with order 5.
                    menu.add(0, 6, 5, R.string.friend_menu_dellog);
                }
            }
        }
    }
}
