/*
 * When the label dialog is cancelled, resets the help text to the first label and closes the
 * dialog. labels must hold at least one item.
 */
package com.quararex.tt.baseui;

import android.content.DialogInterface;

class LabelCancelListener implements DialogInterface.OnCancelListener {
    final ContactEditLableView view;
    final String[] labels;

    LabelCancelListener(ContactEditLableView view, String[] labels) {
        this.view = view;
        this.labels = labels;
    }

    public void onCancel(DialogInterface dialog) {
        view.mLabelContentHelp.setText(this.labels[0]);
        dialog.dismiss();
    }
}
