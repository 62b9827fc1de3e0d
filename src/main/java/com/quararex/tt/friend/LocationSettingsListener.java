/*
 * Click listener that opens the system location settings, then dismisses managed dialog 22 while
 * LocationBasedActivity stays open.
 */
package com.quararex.tt.friend;

import android.view.View;

import com.quararex.tt.util.SystemUtils;

class LocationSettingsListener implements View.OnClickListener {
    final LocationBasedActivity activity;

    LocationSettingsListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SystemUtils.openLocationSettings(activity);
        activity.dismissDialog(22);
    }
}
