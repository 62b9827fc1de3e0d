/*
 * Dialog button listener for FriendFindActivity that performs no action of its own on any button.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;

class FindEmptyDialogListener implements DialogInterface.OnClickListener {
    final FriendFindActivity activity;

    FindEmptyDialogListener(FriendFindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
