/*
 * Negative-button listener for the phone dialog; it dismisses the dialog and runs no phone action.
 */
package com.quararex.tt.chat.notify;

import android.content.DialogInterface;

class PhoneDismissListener implements DialogInterface.OnClickListener {
    final PhoneSpan span;
	PhoneDismissListener(PhoneSpan span) {
		this.span = span;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
	}
}
