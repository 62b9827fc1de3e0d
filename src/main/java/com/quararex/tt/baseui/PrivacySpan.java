/*
 * Clickable text span that starts AgreementActivity from the context passed to its constructor
 * whenever the span is tapped.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quararex.tt.auth.ui.AgreementActivity;

public class PrivacySpan extends ClickableSpan {
	private Context mContext;
	public PrivacySpan(Context context){
		mContext = context;
	}
	@Override
	public void onClick(View widget) {
		// Open the agreement screen
		Intent intent = new Intent();
		intent.setClass(mContext, AgreementActivity.class);
		mContext.startActivity(intent);
	}
}
