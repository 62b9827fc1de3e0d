/*
 * Closes the already-registered dialog on its negative button and leaves the current screen where
 * it is.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

final class AlreadyRegisteredCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
