/*
 * Opens TongbaoActivity from the call-error dialog's positive button, using the error code it was
 * built with.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.ui.TongbaoActivity;

final class RechargeClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final int requestCode;

	RechargeClickListener(Context context, int requestCode) {
		this.context = context;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(context, TongbaoActivity.class);
		// Codes 102 and 103, the no-money cases, add RECHARGE=true; others such as 110 or 105 open
		// the screen without the extra.
		if (requestCode == 102
				|| requestCode == 103) {
			intent.putExtra("RECHARGE", true);
		}
		context.startActivity(intent);
	}
}
