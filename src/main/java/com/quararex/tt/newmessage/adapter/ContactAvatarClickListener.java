/*
 * Click handler for a row's photo; it opens the same item as a row click by passing its stored
 * position to MakeFriendFilterAdapter.openItem.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

class ContactAvatarClickListener implements View.OnClickListener {
    final int position;
    final MakeFriendFilterAdapter adapter;

    ContactAvatarClickListener(MakeFriendFilterAdapter adapter, int index){
        this.adapter = adapter;
        position = index;
    }
    @Override
    public void onClick(View v)
    {
        adapter.openItem(position);
    }
    
}
