/*
 * Click handler for a whole row in the filter list; it calls openItem with the position captured
 * when the row was bound.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener {
    final int position;
    final MakeFriendFilterAdapter adapter;

    ContactItemClickListener(MakeFriendFilterAdapter adapter, int index){
        this.adapter = adapter;
        position = index;
    }
    @Override
    public void onClick(View v)
    {
        adapter.openItem(position);
    }
}
