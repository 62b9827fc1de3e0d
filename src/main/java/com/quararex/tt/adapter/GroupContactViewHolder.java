/*
 * Holds the title view of one group list row, stored as the row's tag so it can be reused.
 */
package com.quararex.tt.adapter;

import android.widget.TextView;

final class GroupContactViewHolder {
    final GroupContactListAdapter owner;

    TextView titleView;

    GroupContactViewHolder(GroupContactListAdapter adapter) {
        owner = adapter;
    }
}
