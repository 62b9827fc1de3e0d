/*
 * Makes a span of text clickable so that a tap reads the contact address from string resources and
 * passes it, with the span's context, to ActivityUtils.sendEmail.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.ActivityUtils;

public class EmailTTSpan extends ClickableSpan {
	private Context mContext;
	public EmailTTSpan(Context context){
		mContext = context;
	}
	@Override
	public void onClick(View widget) {
		// Try to send Email
		String addr = mContext.getString(R.string.setting_about_email_addr);
		ActivityUtils.sendEmail(mContext, addr);
	}
}
