/*
 * Opens a friend's card when a friend-find list row is tapped, using the call log entry the
 * adapter holds at that position.
 */
package com.quararex.tt.friend;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.friend.cache.CallLogEntity;

class FindItemClickListener implements AdapterView.OnItemClickListener {
    final FriendFindActivity activity;

    FindItemClickListener(FriendFindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallLogEntity log = activity.adapter.getFriend(position);
        // A position with no entry is ignored rather than opening a card.
        if (null != log) {
            activity.openFriendCard(log.userId);
        }
    }
}
