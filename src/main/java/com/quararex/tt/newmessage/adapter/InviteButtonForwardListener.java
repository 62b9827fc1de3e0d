/*
 * Makes a click on a non-friend contact row act as a click on its invite button, so the row and
 * the button run the same InviteSmsClickListener.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

class InviteButtonForwardListener implements View.OnClickListener {
    final ContactChildViewHolder holder;
    final MakeFriendContactAdapter adapter;

    InviteButtonForwardListener(MakeFriendContactAdapter adapter, ContactChildViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.inviteButton.performClick();
    }
}
