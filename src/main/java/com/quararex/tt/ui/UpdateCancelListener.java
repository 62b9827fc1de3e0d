/*
 * Negative-button handler for the no-network dialog, whose onClick performs no action of its own.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateActivityCheckClickListener wrapper;

	UpdateCancelListener(UpdateActivityCheckClickListener wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
