/*
 * Offers the same pick and edit choices as QuickDialChoiceListener. Choice 2 adds a clear action,
 * which stores null as the number for the static mCurrentKey and redraws the quick-dial grid.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.CallDialogs;

class QuickDialChoiceWithClearListener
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
			activity.startActivityForResult(intent, 1);
			break;

		case 1:
			CallDialogs.showQuickDialEditDialog(activity, QuickDialActivity.mCurrentKey);
			break;

		case 2:
			// The adapter must be told of the change, or the cell would keep showing the old
			// number until the next redraw.
			AppPreferences.getInstance().setKeyboardNumber(null, QuickDialActivity.mCurrentKey);
			activity.mAdapter.notifyDataSetChanged();
			break;
		}
		// Dismissal follows the switch, so it happens for every index, including unknown ones.
		dialog.dismiss();
	}

	final QuickDialActivity activity;

	QuickDialChoiceWithClearListener(QuickDialActivity quickdialactivity)
	{
		super();
		activity = quickdialactivity;
	}
}
