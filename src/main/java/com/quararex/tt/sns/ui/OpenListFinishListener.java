/*
 * Dialog click handler that closes the open list activity with finish, regardless of which button
 * was pressed.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class OpenListFinishListener implements DialogInterface.OnClickListener {
    final OpenListActivity owner;
    OpenListFinishListener(OpenListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }

}
