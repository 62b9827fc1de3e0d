/*
 * Caches the views of one app grid tile for its owner; the click listeners call setVisibility on
 * idView, so a click that hides it needs idView to be non-null.
 */
package com.quararex.tt.friend.list;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FriendItemHolder {

    TextView nameView;
    TextView signatureView;
    TextView idView;
    ProgressBar progressBar;
    RelativeLayout rootLayout;
    ImageView statusIcon;
    ImageView avatarView;
    final AppGridAdapter owner;

    FriendItemHolder(AppGridAdapter owner) {
        this.owner = owner;
    }
}
