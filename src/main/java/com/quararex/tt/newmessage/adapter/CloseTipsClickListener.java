/*
 * Closes the add-friend tips banner: it clears the tips flag in ConfigStore, so bindGroupRow stops
 * showing the banner on later binds, and it hides this holder's tips layout at once.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ConfigStore;

class CloseTipsClickListener implements View.OnClickListener {
    final ContactGroupViewHolder holder;
    final MakeFriendContactAdapter adapter;

    CloseTipsClickListener(MakeFriendContactAdapter adapter, ContactGroupViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ConfigStore.setAddFriendTips(false);
        holder.tipsLayout.setVisibility(View.GONE);
    }
}
