/*
 * Dialog button handler for RegisterActivity that only dismisses the dialog it was clicked in,
 * leaving the activity open.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

class RegisterDialogDismissListener implements DialogInterface.OnClickListener {
    final RegisterActivity activity;

    RegisterDialogDismissListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
