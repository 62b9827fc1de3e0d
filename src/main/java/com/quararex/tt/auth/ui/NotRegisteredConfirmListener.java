/*
 * Handles OK in the not-registered dialog. It opens registration with the entered number, then
 * finishes the current activity so that Back does not return to it.
 */
package com.quararex.tt.auth.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class NotRegisteredConfirmListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final String number;

    NotRegisteredConfirmListener(Activity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AuthUtils.launchRegisterActivity(activity, number);
        activity.finish();
    }

}
