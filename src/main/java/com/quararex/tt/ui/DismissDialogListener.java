/*
 * Closes the dialog when any of its buttons is clicked, regardless of which button.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    
    private final MainMakeFriendActivity activity;
    
    DismissDialogListener(MainMakeFriendActivity act){
        activity = act;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
