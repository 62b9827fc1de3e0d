/*
 * Dialog button listener that asks FriendFindActivity to reload its friend data, whichever button
 * was pressed.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;

class FindRetryListener implements DialogInterface.OnClickListener {
    final FriendFindActivity activity;

    FindRetryListener(FriendFindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.refreshFriendData();
    }
}
