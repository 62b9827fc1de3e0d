/*
 * Click handler for a group row's delete button. It hands the tapped view and the row's GroupData
 * to the adapter's GroupActionListener.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.group.data.GroupData;

class GroupDeleteClickListener
    implements android.view.View.OnClickListener
{

    final GroupListAdapter adapter;
    final GroupData group;

    GroupDeleteClickListener(GroupListAdapter grouplistadapter, GroupData groupdata)
    {
        adapter = grouplistadapter;
        group = groupdata;
    }

    public void onClick(View view)
    {
        // The listener is read on each click, so while it is null delete taps are ignored.
        if(adapter.listener != null)
            adapter.listener.onDeleteClick(view, group);
    }
}
