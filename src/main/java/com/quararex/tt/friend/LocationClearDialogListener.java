/*
 * Dialog button listener that clears the uploaded location through NearbyFacade, shows a success
 * toast and then closes LocationBasedActivity. The toast uses the activity as context and is shown
 * before finish.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.friendmsg.handler.NearbyFacade;

class LocationClearDialogListener implements DialogInterface.OnClickListener {
    final LocationBasedActivity activity;

    LocationClearDialogListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NearbyFacade.clearLocationUpload();
        Toast.makeText(activity, R.string.yinyuan_location_clear_suc,
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
