package com.quararex.tt.mainfriend.adapter;

import android.widget.TextView;

/**
 * Caches the header's title view in the tag of the header view.
 */
class GroupViewHolder2 {
    final MainFriendExpandableAdapter adapter;

    GroupViewHolder2(MainFriendExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    TextView title;
}
