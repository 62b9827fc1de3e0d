/*
 * Caches the title view of one group header row for reuse by getGroupView.
 */
package com.quararex.tt.mainfriend.adapter;

import android.widget.TextView;

class HeaderViewHolder {
    final MainFriendExpandableAdapter adapter;

    HeaderViewHolder(MainFriendExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    TextView title;
}
