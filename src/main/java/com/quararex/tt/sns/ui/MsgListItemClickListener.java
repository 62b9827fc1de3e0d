/*
 * Opens the detail screen for the weibo of the tapped message, passing false as the first flag.
 */
package com.quararex.tt.sns.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.sns.module.SnsDetail;

class MsgListItemClickListener implements AdapterView.OnItemClickListener{
    final MsgListActivity owner;
    MsgListItemClickListener(MsgListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw list position is used as the index; a position at or past the list size, or a
        // null entry, does nothing.
        if ((owner.messages != null) && (owner.messages.size() > position)) {
            SnsDetail detail = (SnsDetail) owner.messages.get(position);
            if (detail != null)
                SNSDetailActivity.launchForWeibo(owner, false, detail.weibo);
        }
    }

}
