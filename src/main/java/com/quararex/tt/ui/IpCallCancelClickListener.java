/*
 * Click listener for IpCallDialog; its body is empty, so a click runs nothing here.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class IpCallCancelClickListener implements DialogInterface.OnClickListener {
    final IpCallDialog dialog;

    IpCallCancelClickListener(IpCallDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
