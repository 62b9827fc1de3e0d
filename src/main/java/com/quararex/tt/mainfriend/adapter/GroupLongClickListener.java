/*
 * Turns a long press on a group row into a handler message with what 100 and the group id in obj.
 * The message is sent to the adapter's handler, and returning true consumes the press so no click
 * follows.
 */
package com.quararex.tt.mainfriend.adapter;

import android.os.Message;
import android.view.View;

import com.quararex.tt.group.data.GroupData;

class GroupLongClickListener
    implements android.view.View.OnLongClickListener
{

    final GroupListAdapter adapter;
    final GroupData group;

    GroupLongClickListener(GroupListAdapter grouplistadapter, GroupData groupdata)
    {
        adapter = grouplistadapter;
        group = groupdata;
    }

    public boolean onLongClick(View view)
    {
        Message message = adapter.handler.obtainMessage(100);
        message.obj = group.getGroupId();
        adapter.handler.sendMessage(message);
        return true;
    }
}
