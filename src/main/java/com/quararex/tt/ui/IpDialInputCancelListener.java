/*
 * Cancel button for the typed access number dialog; its body is empty, so nothing is saved.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class IpDialInputCancelListener implements DialogInterface.OnClickListener {
    final IpDialChooseClickListener outer;

    IpDialInputCancelListener(IpDialChooseClickListener outer) { this.outer = outer; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
