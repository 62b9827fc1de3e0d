/*
 * Caches one friend-list row's views, filled once on inflate and read back from the row's tag when
 * FriendListAdapter reuses the row.
 */
package com.quararex.tt.mainfriend.adapter;

class FriendListViewHolder {
    final FriendListAdapter adapter;

    FriendListViewHolder(FriendListAdapter adapter) {
        this.adapter = adapter;
    }

    android.widget.ImageView avatar;
    android.widget.ImageView wifiIcon;
    android.widget.TextView nickname;
    android.widget.TextView signature;
    android.widget.TextView deleteButton;
    android.widget.RelativeLayout container;
}
