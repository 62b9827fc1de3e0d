/*
 * Dialog click handler that reloads the message list through owner.refreshMessages, whichever
 * button it is attached to.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class MsgListConfirmListener implements DialogInterface.OnClickListener {

    final MsgListActivity owner;
    MsgListConfirmListener(MsgListActivity a) {
        this.owner = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.refreshMessages();
    }

}
