/*
 * Dialog button listener that adds YinyuanSmsModeActivity's sndaId to the blacklist through
 * UserInfoInterface, passing false, and then closes the activity.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

class SmsModeExitListener implements DialogInterface.OnClickListener {
    private final YinyuanSmsModeActivity activity;

    SmsModeExitListener(YinyuanSmsModeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		UserInfoInterface.addBlack(activity.sndaId, false);
        activity.finish();
    }
}
