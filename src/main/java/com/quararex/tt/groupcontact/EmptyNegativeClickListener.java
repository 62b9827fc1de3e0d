/*
 * Cancel-button handler of the group choice dialog; it does nothing, so toggles already written to
 * the selector's selected ids stay in place.
 */
package com.quararex.tt.groupcontact;

import android.content.DialogInterface;

class EmptyNegativeClickListener implements DialogInterface.OnClickListener {

	final GroupSelector selector;

	EmptyNegativeClickListener(GroupSelector grouppickerview)
	{
		super();
		this.selector = grouppickerview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int which)
	{

	}
}
