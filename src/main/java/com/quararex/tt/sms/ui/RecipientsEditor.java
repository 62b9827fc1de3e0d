package com.quararex.tt.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The editor of the recipients of a new message.
 */
public class RecipientsEditor extends EditText {

	public RecipientsEditor(Context context) {
		super(context);
	}

	public RecipientsEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
