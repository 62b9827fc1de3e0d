/*
 * Dialog click handler that starts the owner activity's delete task with the Bundle given at
 * construction, whatever button was pressed.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;
import android.os.Bundle;

class BaseSNSDialogListener implements DialogInterface.OnClickListener {
    final BaseSNSActivity owner;
    final Bundle bundle;
    BaseSNSDialogListener(BaseSNSActivity activity, Bundle bundle) {
        this.owner = activity;
        this.bundle = bundle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startDeleteTask(bundle);
    }

}
