/*
 * Attaching this makes a view clickable, while its onClick does nothing.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final ComposeAdapter owner;
	NoopClickListener(ComposeAdapter owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
	}
}
