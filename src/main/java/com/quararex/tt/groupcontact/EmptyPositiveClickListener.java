/*
 * OK-button handler for the dialog shown when no groups exist; it only lets the dialog close and
 * does nothing else.
 */
package com.quararex.tt.groupcontact;

import android.content.DialogInterface;

class EmptyPositiveClickListener implements DialogInterface.OnClickListener {

	final GroupSelector selector;

	EmptyPositiveClickListener(GroupSelector grouppickerview) {
		super();
		selector = grouppickerview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {

	}
}
