/*
 * Positive-button handler of the group choice dialog: it marks the selector as changed and redraws
 * the chosen group names in the given text view.
 */
package com.quararex.tt.groupcontact;

import android.content.DialogInterface;
import android.widget.TextView;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final GroupSelector selector;
	final TextView textView;

	ConfirmClickListener(GroupSelector grouppickerview, TextView textview)
	{
		super();
		selector = grouppickerview;
		textView = textview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		selector.changed = true;
		selector.showSelectedGroupNames(textView);
	}
}
