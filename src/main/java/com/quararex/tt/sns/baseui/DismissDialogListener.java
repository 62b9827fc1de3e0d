/*
 * Dialog button handler that only closes the dialog, whichever button was pressed.
 */
package com.quararex.tt.sns.baseui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
