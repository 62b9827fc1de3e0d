/*
 * Caches the views of one group header row, looked up once when getGroupView inflates it;
 * bindGroupRow sets their visibility, text and listeners for each group position.
 */
package com.quararex.tt.newmessage.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactGroupViewHolder {
    LinearLayout topLayout;
    LinearLayout titleLayout;
    LinearLayout tipsLayout;
    TextView topTitleView;
    TextView titleView;
    ImageButton closeTipsButton;
    final MakeFriendContactAdapter owner;

    public ContactGroupViewHolder(MakeFriendContactAdapter owner) {
        this.owner = owner;
    }
}
