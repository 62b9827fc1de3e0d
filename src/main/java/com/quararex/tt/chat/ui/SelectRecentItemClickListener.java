/*
 * Passes the clicked recent thread on as thread_id, thread_type and uid extras. In share mode the
 * extras go onto shareIntent, which opens ChattingActivity; otherwise they go onto originalIntent,
 * which is returned with result code 10. The picker finishes in both cases.
 */
package com.quararex.tt.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.chat.module.ChatMessageRecord;

class SelectRecentItemClickListener implements AdapterView.OnItemClickListener {
    final SelectRecentActivity activity;

    SelectRecentItemClickListener(SelectRecentActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ChatMessageRecord record = (ChatMessageRecord)this.activity.recentList.get(position);
        if (this.activity.isShareMode)
        {
            // thread_id carries the record's msgId, thread_type its msgType, and uid its fromId.
            this.activity.shareIntent.putExtra("thread_id", record.getMsgId());
            this.activity.shareIntent.putExtra("thread_type", record.getMsgType());
            this.activity.shareIntent.putExtra("uid", record.getFromId());
            this.activity.shareIntent.setClass(this.activity, ChattingActivity.class);
            this.activity.startActivity(this.activity.shareIntent);
        }
        else
        {
            this.activity.originalIntent.putExtra("thread_id", record.getMsgId());
            this.activity.originalIntent.putExtra("thread_type", record.getMsgType());
            this.activity.originalIntent.putExtra("uid", record.getFromId());
            // Outside share mode no activity is started; the caller receives the choice as the
            // result.
            this.activity.setResult(10, this.activity.originalIntent);
        }
        // Runs in both branches, so in share mode the picker closes behind the chat it opened.
        this.activity.finish();
    }
}
