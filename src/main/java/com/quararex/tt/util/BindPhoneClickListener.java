/*
 * Opens BindPhoneActivity from the stored context when the dialog button is clicked, using an
 * explicit class intent; the dialog itself is not dismissed here.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.thirdauth.ui.BindPhoneActivity;

final class BindPhoneClickListener implements DialogInterface.OnClickListener {
	final Context context;

	BindPhoneClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(context, BindPhoneActivity.class);
		context.startActivity(intent);
	}
}
