/*
 * Opens the chat screen for a tapped group row. It passes the adapter's context, the fixed value 1
 * and the row's group id to ChatListActivity.startChatting.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.group.data.GroupData;

class GroupChatClickListener
    implements android.view.View.OnClickListener
{

    final GroupListAdapter adapter;
    final GroupData group;

    GroupChatClickListener(GroupListAdapter grouplistadapter, GroupData groupdata)
    {
        adapter = grouplistadapter;
        group = groupdata;
    }

    public void onClick(View view)
    {
        android.content.Context context = adapter.context;
        ChatListActivity.startChatting(context, 1, group.getGroupId());
    }
}
