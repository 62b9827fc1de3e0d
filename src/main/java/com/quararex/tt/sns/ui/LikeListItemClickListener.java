/*
 * Opens the SNS page for the clicked like entry's uin and closes the like list.
 */
package com.quararex.tt.sns.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.sns.module.SnsUnreadInfo;

class LikeListItemClickListener implements AdapterView.OnItemClickListener{
    final LikeListActivity owner;
    LikeListItemClickListener(LikeListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // Subtracting header rows and checking the range skips clicks on headers, which give a
        // negative index, and on any row at or beyond likeList.size().
        int position = pos - owner.listView.getHeaderViewsCount();
        if (position >= 0 && position < owner.likeList.size()) {
            SnsUnreadInfo info = (SnsUnreadInfo) owner.likeList.get(position);
            SNSActivity.launch(owner, info.uin);
            owner.finish();
        }
    }

}
