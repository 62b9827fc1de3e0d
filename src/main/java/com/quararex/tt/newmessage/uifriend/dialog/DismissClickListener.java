/*
 * Closes the dialog on any button click, whatever the button index.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
