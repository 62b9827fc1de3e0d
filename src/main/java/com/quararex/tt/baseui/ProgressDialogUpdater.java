/*
 * On every message, whatever it contains, refreshes the progress dialog's count text and its bold
 * percent text from the current bar values.
 */
package com.quararex.tt.baseui;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

class ProgressDialogUpdater extends Handler {
	final TTProgressDialog dialog;

	ProgressDialogUpdater(TTProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int progress = dialog.mProgress.getProgress();
		int max = dialog.mProgress.getMax();
		String format = dialog.mProgressNumberFormat;
		// The format receives progress and then max, for example 30 and 120.
		dialog.mProgressNumber.setText(String.format(format,
				new Object[] { Integer.valueOf(progress),
						Integer.valueOf(max) }));
		// 30 of 120 gives 0.25, which the percent format renders. With max 0, the double division
		// yields NaN or infinity instead of throwing.
		double percent = (double) progress / max;
		SpannableString tmp = new SpannableString(dialog.mProgressPercentFormat
				.format(percent));
		tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog.mProgressPercent.setText(tmp);
	}
}
