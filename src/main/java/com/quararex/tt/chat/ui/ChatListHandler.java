/*
 * Runs chat list UI updates posted as messages, keyed by what. List changes redraw an adapter, and
 * connection changes either refresh the status area or call connectionHelper for the register and
 * no-network states.
 */
package com.quararex.tt.chat.ui;

import android.os.Handler;
import android.os.Message;

class ChatListHandler extends Handler {
    final ChatListActivity activity;

    ChatListHandler(ChatListActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 2:
            this.activity.threadAdapter.notifyDataSetChanged();
            break;
        // Message 101 redraws whichever list is on screen: the friend search adapter while search
        // results are shown, otherwise the thread adapter.
        case 101:
            if (this.activity.searchResultsShown)
            {
                this.activity.friendSearchAdapter.notifyDataSetChanged();
                break;
            }
            this.activity.threadAdapter.notifyDataSetChanged();
            break;
        // Messages 102 through 105 and 110 all lead to the same refreshConnectionStatus call.
        case 102:
            this.activity.refreshConnectionStatus();
            break;
        case 103:
            this.activity.refreshConnectionStatus();
            break;
        case 104:
            this.activity.refreshConnectionStatus();
            break;
        case 105:
            this.activity.refreshConnectionStatus();
            break;
        case 106:
            this.activity.connectionHelper.showNeedReg();
            break;
        // Message 107 redraws the threads and also calls hideCurView on the thread list view.
        case 107:
            this.activity.threadAdapter.notifyDataSetChanged();
            this.activity.threadListView.hideCurView();
            break;
        case 109:
            this.activity.connectionHelper.showNoNet();
            break;
        case 110:
            this.activity.refreshConnectionStatus();
            break;
        default:
            break;
        }
    }
}
