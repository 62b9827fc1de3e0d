/*
 * Opens LikeListActivity with the owning grid's context, id and name. It is attached to the grid's
 * more button, which the grid shows for a null entry.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.sns.ui.LikeListActivity;

class MoreClickListener implements android.view.View.OnClickListener {

    final LikeGridAdapter owner;
    MoreClickListener(LikeGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        LikeListActivity.start(owner.context, owner.id, owner.name);
    }
}
