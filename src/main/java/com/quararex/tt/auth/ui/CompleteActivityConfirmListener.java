/*
 * Dialog button handler that starts a random-avatar request and then completes registration on the
 * activity. The request is only started here; registerComplete runs without waiting for it.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.account.RandomAvatarGenModule;

class CompleteActivityConfirmListener implements DialogInterface.OnClickListener {

    final CompleteActivity activity;

    CompleteActivityConfirmListener(CompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RandomAvatarGenModule rage = new RandomAvatarGenModule();
        rage.requestRandomAvatar();
        activity.registerComplete();
    }

}
