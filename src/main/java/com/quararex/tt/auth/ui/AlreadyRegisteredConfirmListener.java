/*
 * Handles the positive button of the already-registered dialog. It opens the login screen with the
 * entered number filled in, then finishes the current activity so that Back does not return to it.
 */
package com.quararex.tt.auth.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class AlreadyRegisteredConfirmListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final String number;

    AlreadyRegisteredConfirmListener(Activity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AuthUtils.launchLoginActivityWithNumber(activity, number);
        activity.finish();
    }

}
