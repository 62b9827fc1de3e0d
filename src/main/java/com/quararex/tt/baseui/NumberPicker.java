package com.quararex.tt.baseui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;

/**
 * Picks a number in a range with an up and a down button; holding a button keeps changing the
 * value until the button is released (see NumberPickerButton). The range wraps around.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {

	public interface Formatter {
		String toString(int value);
	}

	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String toString(int value) {
			return String.format("%02d", value);
		}
	};

	private static final long REPEAT_DELAY = 300;

	private final Handler mHandler = new Handler();
	private final TextView mText;
	private int mStart = 0;
	private int mEnd = 0;
	private int mCurrent = 0;
	private Formatter mFormatter;
	private boolean mIncrement;
	private boolean mDecrement;

	private final Runnable mRunnable = new Runnable() {
		public void run() {
			if (mIncrement) {
				changeCurrent(mCurrent + 1);
				mHandler.postDelayed(this, REPEAT_DELAY);
			} else if (mDecrement) {
				changeCurrent(mCurrent - 1);
				mHandler.postDelayed(this, REPEAT_DELAY);
			}
		}
	};

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		addView(newButton(context, R.id.increment, android.R.drawable.arrow_up_float));
		addView(mText);
		addView(newButton(context, R.id.decrement, android.R.drawable.arrow_down_float));
		updateView();
	}

	private NumberPickerButton newButton(Context context, int id, int image) {
		NumberPickerButton button = new NumberPickerButton(context);
		button.setId(id);
		button.setImageResource(image);
		button.setPicker(this);
		button.setOnClickListener(this);
		button.setOnLongClickListener(this);
		return button;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateView();
	}

	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		mCurrent = start;
		updateView();
	}

	public void setCurrent(int current) {
		mCurrent = current;
		updateView();
	}

	public int getCurrent() {
		return mCurrent;
	}

	private void changeCurrent(int current) {
		if (current > mEnd) {
			current = mStart;
		} else if (current < mStart) {
			current = mEnd;
		}
		mCurrent = current;
		updateView();
	}

	private void updateView() {
		mText.setText(mFormatter != null ? mFormatter.toString(mCurrent) : String.valueOf(mCurrent));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.increment) {
			changeCurrent(mCurrent + 1);
		} else if (v.getId() == R.id.decrement) {
			changeCurrent(mCurrent - 1);
		}
	}

	public boolean onLongClick(View v) {
		if (v.getId() == R.id.increment) {
			mIncrement = true;
			mHandler.post(mRunnable);
		} else if (v.getId() == R.id.decrement) {
			mDecrement = true;
			mHandler.post(mRunnable);
		}
		return true;
	}

	public void cancelIncrement() {
		mIncrement = false;
	}

	public void cancelDecrement() {
		mDecrement = false;
	}
}
