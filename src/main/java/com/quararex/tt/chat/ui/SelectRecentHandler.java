/*
 * Redraws the recent list when a message with what equal to 2 arrives; every other message is
 * ignored.
 */
package com.quararex.tt.chat.ui;

import android.os.Handler;
import android.os.Message;

class SelectRecentHandler extends Handler {
    final SelectRecentActivity activity;

    SelectRecentHandler(SelectRecentActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 2:
            this.activity.recentAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
}
