package com.quararex.tt.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dial pad's number field: it takes focus and shows its cursor, but never raises the soft
 * keyboard, since the numbers come from the dial pad.
 */
public class TTNoKeyboardEditText extends EditText {

	public TTNoKeyboardEditText(Context context) {
		super(context);
	}

	public TTNoKeyboardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTNoKeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return false;
	}
}
