/*
 * Applies the picked label type: it stores the type looked up from the tag view on the value item
 * and shows the picked label text. The dialog is not dismissed here.
 */
package com.quararex.tt.baseui;

import android.content.DialogInterface;

class LabelTypeClickListener implements DialogInterface.OnClickListener {
	final ContactEditLableView view;
	final String[] labels;

	LabelTypeClickListener(ContactEditLableView view, String[] labels) {
		this.view = view;
		this.labels = labels;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The type lookup is offset by one from the dialog index, so item 0 asks for getType(1).
		int type = view.mMycardEditTagView.getType(which + 1);

		view.mMycardValueItem.setType(type);
		view.mLabelType.setText(this.labels[which]);
	}
}
