/*
 * Caches the views of one row for IgnoreSelectSearchAdapter, so that a recycled row can be rebound
 * without looking them up again.
 */
package com.quararex.tt.sns.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ComposeItemHolder {
    ImageView photo;
    TextView titleText;
    TextView subText;
    LinearLayout addLayout;
    CheckBox checkBox;

    final IgnoreSelectSearchAdapter owner;
    ComposeItemHolder(IgnoreSelectSearchAdapter owner) {
        this.owner = owner;
    }
}
