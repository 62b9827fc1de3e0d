/*
 * Returns the clicked group to the screen that launched the picker. The launching intent gets
 * thread_type 1 and the group id as uid, and the activity finishes with result code 12.
 */
package com.quararex.tt.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.group.data.GroupData;

class SelectGroupItemClickListener implements AdapterView.OnItemClickListener {
    final SelectGroupActivity activity;

    SelectGroupItemClickListener(SelectGroupActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position indexes selectedGroups, the list the adapter shows.
        GroupData group = (GroupData)this.activity.selectedGroups.get(position);
        Intent intent = this.activity.getIntent();
        intent.putExtra("thread_type", 1);
        intent.putExtra("uid", group.getGroupId());
        this.activity.setResult(12, intent);
        this.activity.finish();
    }
}
