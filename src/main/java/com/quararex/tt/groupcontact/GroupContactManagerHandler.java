package com.quararex.tt.groupcontact;

import android.os.Handler;
import android.os.Message;

/**
 * Keeps the activity reference. Messages pass straight to the base Handler.
 */
class GroupContactManagerHandler extends Handler {
    final GroupContactManagerActivity activity;

    GroupContactManagerHandler(GroupContactManagerActivity groupcontactmanageractivity) {
        super();
        activity = groupcontactmanageractivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
