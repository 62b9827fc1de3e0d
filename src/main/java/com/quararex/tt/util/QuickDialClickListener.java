/*
 * Starts QuickDialActivity from the stored context on click, using an explicit class intent; the
 * dialog is not dismissed here.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.ui.QuickDialActivity;

final class QuickDialClickListener implements DialogInterface.OnClickListener {
	final Context context;

	QuickDialClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent();
		intent.setClass(context, QuickDialActivity.class);
		context.startActivity(intent);
	}
}
