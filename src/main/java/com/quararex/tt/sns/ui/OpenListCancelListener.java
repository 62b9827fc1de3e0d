/*
 * Dialog click handler for the open list screen; its onClick is empty, so a click changes nothing
 * in the activity.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class OpenListCancelListener implements DialogInterface.OnClickListener {
    final OpenListActivity owner;
    OpenListCancelListener(OpenListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

}
