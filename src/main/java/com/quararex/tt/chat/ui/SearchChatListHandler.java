/*
 * Tells the search list's adapter to redraw when message 101 arrives; any other code is ignored.
 */
package com.quararex.tt.chat.ui;

import android.os.Handler;
import android.os.Message;

class SearchChatListHandler extends Handler {
    final SearchChatListActivity activity;

    SearchChatListHandler(SearchChatListActivity searchchatlistactivity) {
        super();
        activity = searchchatlistactivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101: 
                activity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
