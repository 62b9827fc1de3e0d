/*
 * Closes LocationBasedActivity when the dialog it is attached to is cancelled, such as by the back
 * key.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnCancelListener {
    final LocationBasedActivity activity;

    LocationCancelListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
