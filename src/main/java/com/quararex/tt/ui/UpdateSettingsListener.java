/*
 * Positive button of the no-network dialog. It calls SystemUtils.openSettings with the update
 * activity, reached through the wrapping click listener.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

class UpdateSettingsListener implements DialogInterface.OnClickListener  {
	final UpdateActivityCheckClickListener wrapper;

	UpdateSettingsListener(UpdateActivityCheckClickListener wrapper) {
		this.wrapper = wrapper;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SystemUtils.openSettings(wrapper.activity);
	}


}
