/*
 * Caches the views of one search-result child row, so getChildView can rebind a recycled row
 * without looking its views up again.
 */
package com.quararex.tt.mainfriend.adapter;

class ChildViewHolder {
    final MainFriendExpandableAdapter adapter;

    ChildViewHolder(MainFriendExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    android.widget.ImageView avatar;
    android.widget.TextView nickname;
    android.widget.TextView description;
    android.widget.TextView time;
    android.widget.RelativeLayout container;
    android.view.View divider;
}
