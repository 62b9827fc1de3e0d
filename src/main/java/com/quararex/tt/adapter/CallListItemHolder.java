/*
 * Caches the layout, avatar, presence, name, status and 'more' views of one CallListAdapter row;
 * it is kept in the row's tag.
 */
package com.quararex.tt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CallListItemHolder {
    final CallListAdapter adapter;
    LinearLayout layout;

    CallListItemHolder(CallListAdapter controller) {
        this.adapter = controller;
    }

    ImageView iconView;
    ImageView statusView;
    TextView nameView;
    TextView callingStatus;
    TextView moreView;
}
