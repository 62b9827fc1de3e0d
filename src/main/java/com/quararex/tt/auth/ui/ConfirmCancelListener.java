/*
 * Cancel handler for the register confirm dialog; it only dismisses the dialog.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
