/*
 * Handles a click on one face in the like grid. It opens SNSActivity with the owning adapter's
 * context and the user id captured when the row was bound.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.sns.ui.SNSActivity;

class LikeClickListener implements android.view.View.OnClickListener {

    final LikeGridAdapter owner;
    final long itemId;
    LikeClickListener(LikeGridAdapter owner, long itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        SNSActivity.launch(owner.context, itemId);
    }
}
