/*
 * Cancel handler for the not-registered dialog; it only dismisses the dialog.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

final class NotRegisteredCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
