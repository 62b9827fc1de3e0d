/*
 * Dialog button handler that ends PasswordSetActivity with result code 204, ignoring which button
 * was pressed.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

class PasswordSetCloseListener implements DialogInterface.OnClickListener {
    final PasswordSetActivity activity;

    PasswordSetCloseListener(PasswordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(204);
        activity.finish();
    }
}
