/*
 * Updates the group picker when group messages arrive on its handler.
 */
package com.quararex.tt.chat.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.group.data.GroupDataProvider;

class SelectGroupHandler extends Handler {
    final SelectGroupActivity activity;

    SelectGroupHandler(SelectGroupActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        // 12296 only redraws the adapter.
        case 12296:
            this.activity.groupAdapter.notifyDataSetChanged();
            break;
        // 20528 filters the full group list from GroupDataProvider again before redrawing, so the
        // rows follow the new data.
        case 20528:
            this.activity.filterGroups(GroupDataProvider.getAllGroups());
            this.activity.groupAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
}
