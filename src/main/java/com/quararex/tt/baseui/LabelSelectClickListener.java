/*
 * Shows the picked label in the help text and closes the dialog. The tapped item's index is used
 * directly as an index into labels.
 */
package com.quararex.tt.baseui;

import android.content.DialogInterface;

class LabelSelectClickListener implements DialogInterface.OnClickListener {
    final ContactEditLableView view;
    final String[] labels;

    LabelSelectClickListener(ContactEditLableView view, String[] labels) {
        this.view = view;
        this.labels = labels;
    }

    public void onClick(DialogInterface dialog, int which) {
        view.mLabelContentHelp.setText(this.labels[which]);
        dialog.dismiss();
    }
}
