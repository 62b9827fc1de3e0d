/*
 * Removes the blocked entry at a fixed position by passing that position to
 * BlacklistAdapter.removeBlocked on each click.
 */
package com.quararex.tt.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
	private int position;
	final BlacklistAdapter controller;
	
	public PositionClickListener(BlacklistAdapter controller, int position) {
		this.controller = controller;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		this.controller.removeBlocked(position);
	}
}
