/*
 * A header click asks the adapter's handler to change a group's expansion; the handler's code for
 * messages 14 and 15 decides what actually happens.
 */
package com.quararex.tt.newmessage.adapter;

import android.os.Message;
import android.view.View;

import com.quararex.tt.newmessage.account.GroupedItems;

class GroupToggleClickListener implements View.OnClickListener {
    final int groupPosition;
    final boolean expanded;
    final MakeFriendContactAdapter adapter;

    GroupToggleClickListener(MakeFriendContactAdapter adapter, boolean expand, int position)
    {
        this.adapter = adapter;
        expanded = expand;
        groupPosition = position;
    }

    @Override
    public void onClick(View v)
    {
        if(expanded){
            int index = 1;
            // When the first grouped entry is titled "+", its header at position 1 is hidden, so
            // the index sent is 2 instead of 1; for example, groups "+" and "A" send 2.
            if(adapter.groupList != null && adapter.groupList.size() > 0 && adapter.groupList.get(0) != null && ((GroupedItems)adapter.groupList.get(0)).title != null && "+".equals(((GroupedItems)adapter.groupList.get(0)).title)){
                index = 2;
            }
            Message msg = adapter.handler.obtainMessage(15, index, 0);
            adapter.handler.sendMessage(msg);
        } else {
            // A collapsed header sends message 14 with its own group position as arg1.
            Message msg = adapter.handler.obtainMessage(14, groupPosition, 0);
            adapter.handler.sendMessage(msg);
        }
    }
}
