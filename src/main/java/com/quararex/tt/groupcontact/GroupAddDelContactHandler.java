package com.quararex.tt.groupcontact;

import android.os.Handler;
import android.os.Message;

/**
 * Holds the activity reference. handleMessage only defers to the base Handler.
 */
class GroupAddDelContactHandler extends Handler {
    final GroupAddDelContactActivity activity;

    GroupAddDelContactHandler(GroupAddDelContactActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
