/*
 * First-launch guide with a start button and an agreement link. Start clears the first-launch
 * flag, logs the start with StepLogger, removes this activity from TTApp's tracking and moves on
 * to FirstIntroductionActivity. The link opens AgreementActivity. initApp in onCreate registers
 * with TTApp, and finiApp removes the registration, so the two calls are paired.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.auth.ui.AgreementActivity;
import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.util.ActivityTracker;
import com.quararex.tt.util.AppSettings;

public class FirstGuideActivity extends Activity implements OnClickListener {

	private Button mButtonStart;
	private TextView mTextViewLink;

	private TTApp mApplication;

	/**
	 * Marks first launch as done in AppSettings before the guide is left.
	 */
	private void changeSetting() {
		AppSettings.getInstance().setFirstLaunch(false);
	}

	/**
	 * Unregisters from TTApp, starts the introduction and finishes this activity, in that order.
	 */
	public void finiApp() {
		mApplication.removeActivity(this, getIntent());
		if (this != null) {
			startActivity(new Intent(this, FirstIntroductionActivity.class));
			finish();
			return;
		}
	}

	protected void initApp() {
		mApplication = (TTApp) getApplication();
		mApplication.addActivity(this, getIntent());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_start:
			changeSetting();
			StepLogger.sendStart();
			finiApp();
			break;
		case R.id.textview_agree_link:
			Intent intent = new Intent();
			intent.setClass(this, AgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.layout_first_guide);

		initApp();

		mButtonStart = (Button) findViewById(R.id.btn_start);
		mButtonStart.setOnClickListener(this);
		mButtonStart.setEnabled(true);

		mTextViewLink = (TextView) findViewById(R.id.textview_agree_link);
		mTextViewLink.setOnClickListener(this);
		// Colours and underlines the text from the end of the prefix to the end of the full
		// string, so the full string is expected to begin with the prefix. Example: a 5-character
		// prefix in a 9-character string styles indices 5 to 9.
		String allText = getString(R.string.first_agree_link);
		String prefixText = getString(R.string.first_agree_link_prefix);
		SpannableStringBuilder style = new SpannableStringBuilder(allText);
		style.setSpan(
				new ForegroundColorSpan(0xFF90DD69),
				prefixText.length(),
				allText.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(
				new UnderlineSpan(), 
				prefixText.length(), 
				allText.length(), 
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTextViewLink.setText(style);
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key so the guide can only be left through the start button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	 /**
	  * ActivityTracker is told of a pause after super.onPause and of a resume before
	  * super.onResume.
	  */
	 protected void onPause() {
	 super.onPause();
	 ActivityTracker.onActivityPause(this);
	 }
	
	 protected void onResume() {
	 ActivityTracker.onActivityResume();
	 super.onResume();
	
	 }

}
