/*
 * Dialog button handler for QuickDialActivity that just dismisses the dialog, whatever button
 * index it receives.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class QuickDialCloseListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	final QuickDialActivity activity;

	QuickDialCloseListener(QuickDialActivity quickdialactivity)
	{
		super();
		activity = quickdialactivity;
	}
}
