/*
 * Performs the same steps as LocationClearDialogListener, but for a plain view click. It clears
 * the uploaded location, shows the success toast and closes LocationBasedActivity.
 */
package com.quararex.tt.friend;

import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.friendmsg.handler.NearbyFacade;

class LocationClearListener implements View.OnClickListener {
    final LocationBasedActivity activity;

    LocationClearListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NearbyFacade.clearLocationUpload();
        Toast.makeText(activity, R.string.yinyuan_location_clear_suc,
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
