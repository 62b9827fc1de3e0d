/*
 * Forwards the index of the clicked dialog item to IpCallDialog.onOperate, which decides what to
 * do with it.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class IpCallOperateClickListener implements DialogInterface.OnClickListener {
    final IpCallDialog dialog;

    IpCallOperateClickListener(IpCallDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.onOperate(which);
    }
}
