/*
 * Sets up the settings About screen, which shows the app version, an agreement text and an email
 * line, and makes part of the agreement and email text clickable. Which agreement text is shown
 * depends on ActivityUtils.isSimplifiedAgreement(), and only the non-simplified text gets a span.
 * Both clickable parts use the same steps: find a resource string inside the view's current text,
 * attach a span over that range, then make sure the view has a LinkMovementMethod. The title back
 * button finishes the activity.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.EmailTTSpan;
import com.quararex.tt.baseui.PrivacySpan;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.ActivityUtils;

public class AboutActivity extends BaseTTActivity implements View.OnClickListener {

	private TextView mTextViewAgree;
	private TextView mTextViewVersion;
	private TextView mTextViewEmail;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_about);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		mTextViewAgree = (TextView) findViewById(R.id.TextView_Agreement);
		
		mTextViewVersion = (TextView) findViewById(R.id.TextView_Ver);
		// The app version name from DataUtil fills the format argument of the release-version
		// string.
		mTextViewVersion.setText(getString(R.string.setting_about_release_ver, DataUtil.getAppVersionName()));
		mTextViewEmail = (TextView) findViewById(R.id.TextView_Email);
		
		
		TextView textView;
		CharSequence text;
		String sourceString;
		String targetString;
		MovementMethod m;
		
		if(ActivityUtils.isSimplifiedAgreement()){
			mTextViewAgree.setText(getString(R.string.setting_about_agreement) + getString(R.string.setting_about_agreement_s1));
		}else {
			mTextViewAgree.setText(getString(R.string.setting_about_agreement) + getString(R.string.setting_about_agreement_normal));
			
			textView = mTextViewAgree;
			text = textView.getText();
			sourceString = text.toString();
			targetString = getResources().getString(R.string.setting_about_link);
			
			PrivacySpan privacySpan = new PrivacySpan(this);
			// indexOf matches only the first occurrence. When the link text is absent, start is -1
			// and no span is set.
			int start = sourceString.indexOf(targetString);
			int end = start + targetString.length();
			if (start != -1) {
				// Spannable text can take the span in place. Otherwise a SpannableString copy gets
				// the span and must be set back on the view.
				if (text instanceof Spannable) {
					((Spannable) text).setSpan(privacySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					SpannableString s = SpannableString.valueOf(text);
					s.setSpan(privacySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(s);
				}
				m = textView.getMovementMethod();
				// The view needs a LinkMovementMethod for touches on the span to reach it.
				if ((m == null) || !(m instanceof LinkMovementMethod)) {
					textView.setMovementMethod(LinkMovementMethod.getInstance());
				}		
			}
		}
		
		
		
		// The email view keeps the text from its layout.
		textView = mTextViewEmail;
		text = textView.getText();
		sourceString = text.toString();
		targetString = getResources().getString(R.string.setting_about_email_addr);
		
		EmailTTSpan emailSpan = new EmailTTSpan(this);
		int start = sourceString.indexOf(targetString);
		int end = start + targetString.length();
		if (start != -1) {
			if (text instanceof Spannable) {
				((Spannable) text).setSpan(emailSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				SpannableString s = SpannableString.valueOf(text);
				s.setSpan(emailSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(s);
			}
			m = textView.getMovementMethod();
			if ((m == null) || !(m instanceof LinkMovementMethod)) {
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}		
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// The back button is the only view with this listener.
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		}
	}

}
