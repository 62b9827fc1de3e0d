package com.quararex.tt.sns.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for LikeListAdapter, assigned in its getView after construction.
 */
class LikeItemHolder {
    
    ImageView photo;
    TextView nicknameView;
    TextView timeView;
    
    final LikeListAdapter owner;
    LikeItemHolder(LikeListAdapter owner) {
        this.owner = owner;
    }
}
