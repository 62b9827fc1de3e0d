package com.quararex.tt.friend.util;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.friend.YinyuanRegisterActivity;

/**
 * Item 0 is male (gender 1) and item 1 female (gender 2).
 */
class GenderPickListener implements DialogInterface.OnClickListener {

	final Context context;

	GenderPickListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (context instanceof YinyuanRegisterActivity) {
			((YinyuanRegisterActivity) context).onGenderSelected(which + 1);
		}
		dialog.dismiss();
	}
}
