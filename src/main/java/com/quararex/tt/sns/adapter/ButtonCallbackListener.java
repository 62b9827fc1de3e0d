/*
 * Forwards a click to the owning ComposeAdapter's listener by calling onAction, and does nothing
 * while that listener is null.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

class ButtonCallbackListener implements View.OnClickListener {
	final ComposeAdapter owner;
	ButtonCallbackListener(ComposeAdapter owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		if(owner.listener != null){
			owner.listener.onAction();
		}
	}
}
