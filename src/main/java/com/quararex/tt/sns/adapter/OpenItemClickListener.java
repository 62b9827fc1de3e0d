/*
 * Makes a click anywhere on the row act as a click on that row's open button, so both clicks reach
 * OpenCheckClickListener.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

class OpenItemClickListener implements View.OnClickListener {
    final OpenListAdapter parent;
    final OpenItemHolder holder;
    
    OpenItemClickListener(OpenListAdapter parent, OpenItemHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.openButton.performClick();
    }
}
