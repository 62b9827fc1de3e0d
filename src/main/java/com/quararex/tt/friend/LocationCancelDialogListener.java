/*
 * View click listener that dismisses LocationBasedActivity's managed dialog 22 and leaves the
 * activity open.
 */
package com.quararex.tt.friend;

import android.view.View;

class LocationCancelDialogListener implements View.OnClickListener {
    final LocationBasedActivity activity;

    LocationCancelDialogListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(22);
    }
}
