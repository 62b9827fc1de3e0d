package com.quararex.tt.baseui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * A dialog with a horizontal progress bar, the count ("3/10") below it at the left and the bold
 * percentage at the right. ProgressDialogUpdater refreshes both texts after each change.
 */
public class TTProgressDialog extends AlertDialog {

	ProgressBar mProgress;
	TextView mProgressNumber;
	String mProgressNumberFormat = "%d/%d";
	TextView mProgressPercent;
	NumberFormat mProgressPercentFormat = NumberFormat.getPercentInstance();
	private ProgressDialogUpdater mViewUpdateHandler;
	private int mMax;
	private int mProgressVal;

	public TTProgressDialog(Context context) {
		super(context);
		mProgressPercentFormat.setMaximumFractionDigits(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Context context = getContext();
		mViewUpdateHandler = new ProgressDialogUpdater(this);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		layout.addView(mProgress);
		RelativeLayout texts = new RelativeLayout(context);
		mProgressNumber = new TextView(context);
		RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		texts.addView(mProgressNumber, left);
		mProgressPercent = new TextView(context);
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		texts.addView(mProgressPercent, right);
		layout.addView(texts);
		setView(layout);
		super.onCreate(savedInstanceState);
		mProgress.setMax(mMax);
		mProgress.setProgress(mProgressVal);
		mViewUpdateHandler.sendEmptyMessage(0);
	}

	public void setMax(int max) {
		mMax = max;
		if (mProgress != null) {
			mProgress.setMax(max);
			mViewUpdateHandler.sendEmptyMessage(0);
		}
	}

	public void setProgress(int value) {
		mProgressVal = value;
		if (mProgress != null) {
			mProgress.setProgress(value);
			mViewUpdateHandler.sendEmptyMessage(0);
		}
	}
}
