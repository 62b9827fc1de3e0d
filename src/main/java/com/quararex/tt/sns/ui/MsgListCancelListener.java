/*
 * Message list dialog handler whose empty onClick leaves the activity untouched when its button is
 * pressed.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class MsgListCancelListener implements DialogInterface.OnClickListener {

    final MsgListActivity owner;
    MsgListCancelListener(MsgListActivity a) {
        this.owner = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
