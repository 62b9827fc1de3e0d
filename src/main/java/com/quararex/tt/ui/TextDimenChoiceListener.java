package com.quararex.tt.ui;

import android.content.DialogInterface;

/**
 * Only records the picked size. Nothing is saved until OK.
 */
class TextDimenChoiceListener implements DialogInterface.OnClickListener {

	final DisplaySettingsActivity activity;

	TextDimenChoiceListener(DisplaySettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.mTextDimen = which;
	}
}
