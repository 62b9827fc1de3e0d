/*
 * Negative-button listener for the link dialog; a click only dismisses the dialog.
 */
package com.quararex.tt.chat.notify;

import android.content.DialogInterface;

class LinkDismissListener implements DialogInterface.OnClickListener {
    final LinkSpan span;
	LinkDismissListener(LinkSpan span) {
		this.span = span;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
	}
}
