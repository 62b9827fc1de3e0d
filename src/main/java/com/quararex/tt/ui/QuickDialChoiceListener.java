/*
 * Handles the two-choice dialog for a quick-dial key in QuickDialActivity. Choice 0 opens
 * SelectQuickNumberActivity to pick a number, and choice 1 opens the edit dialog for the static
 * mCurrentKey.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.util.CallDialogs;

class QuickDialChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
		case 0:
			Intent intent = new Intent(activity, SelectQuickNumberActivity.class);
			intent.setAction("android.intent.action.PICK");
			// The picked result is delivered back to QuickDialActivity with request code 1.
			activity.startActivityForResult(intent, 1);
			break;

		case 1:
			CallDialogs.showQuickDialEditDialog(activity, QuickDialActivity.mCurrentKey);
			break;
		}
		// Every index dismisses the dialog, including those with no case.
		dialog.dismiss();
	}

	final QuickDialActivity activity;

	QuickDialChoiceListener(QuickDialActivity quickdialactivity)
	{
		super();
		activity = quickdialactivity;
	}
}
