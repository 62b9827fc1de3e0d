/*
 * Long-click handler for article cards that returns false, so the long click is not consumed.
 */
package com.quararex.tt.chat.adapter;

import android.view.View;

class PublicItemLongClickListener implements View.OnLongClickListener{
	final ChatPublicHolder owner;
	
	PublicItemLongClickListener(ChatPublicHolder owner){
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
