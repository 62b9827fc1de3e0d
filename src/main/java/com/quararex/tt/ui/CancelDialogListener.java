/*
 * Closes the dialog when any of its buttons is clicked, whichever button it was.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    
    private final MainMakeFriendActivity activity;
    
    CancelDialogListener(MainMakeFriendActivity act){
        activity = act;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
