/*
 * Negative-button handler for the number-choice dialog opened by
 * SelectQuickNumberItemClickListener. It closes the dialog without calling getQuickNumber.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class SelectQuickNumberCancelListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	final SelectQuickNumberItemClickListener parent;

	SelectQuickNumberCancelListener(SelectQuickNumberItemClickListener selectquicknumberitemclicklistener)
	{
		super();
		parent = selectquicknumberitemclicklistener;
	}
}
