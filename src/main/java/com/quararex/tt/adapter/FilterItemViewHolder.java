/*
 * Caches the child views of one filter row. CalllogFilterAdapter.getView stores it in the row's
 * tag so recycled rows skip findViewById.
 */
package com.quararex.tt.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class FilterItemViewHolder {

    final CalllogFilterAdapter owner;
    TextView nameView;
    TextView numberView;
    LinearLayout contentLayout;
    LinearLayout toolLayout;
    Button ttCallButton;
    Button callButton;
    Button smsButton;
    Button voipButton;

    FilterItemViewHolder(CalllogFilterAdapter adapter) {
        owner = adapter;
    }
}
