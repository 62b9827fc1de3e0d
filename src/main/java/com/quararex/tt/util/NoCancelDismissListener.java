/*
 * Dismisses the dialog on click; the call-error dialog's cancel button uses it.
 */
package com.quararex.tt.util;

import android.content.DialogInterface;

final class NoCancelDismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
