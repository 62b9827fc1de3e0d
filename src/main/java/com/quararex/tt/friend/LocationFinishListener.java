/*
 * Dialog button listener that closes LocationBasedActivity whichever button was pressed.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;

class LocationFinishListener implements DialogInterface.OnClickListener {
    final LocationBasedActivity activity;

    LocationFinishListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
