/*
 * Screen that shows a message built with the current account's display name and ends any calls
 * through CallStateHelper when it is created. Its button unregisters the activity from TTApp and
 * opens MainActivity with the extra "is_kickout" set to true. The back key is consumed, so the
 * button is the only way out. The pause and resume hooks report to ActivityTracker like the other
 * guide screens.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.call.CallStateHelper;
import com.quararex.tt.dataprovider.AccountProvider;
import com.quararex.tt.util.ActivityTracker;
import com.quararex.tt.util.DisplayNameFormatter;

public class KickOutActivity extends Activity implements OnClickListener {

	private Button mButtonStart;
	private TextView mTextMsg;

	private TTApp mApplication;

	private void changeSetting() {
	}

	public void finiApp() {
		mApplication.removeActivity(this, getIntent());
		if (this != null) {
			// The "is_kickout" extra tells MainActivity how it was reached.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("is_kickout", true);
			startActivity(intent);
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
			finiApp();
			break;
		}
		return;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.layout_kick_out);

		initApp();

		mButtonStart = (Button) findViewById(R.id.btn_start);
		mButtonStart.setOnClickListener(this);
		mButtonStart.setEnabled(true);
		mTextMsg = (TextView) findViewById(R.id.textview_msg);
		
		// The kickout_msg string is formatted with the display name of AccountProvider's current
		// account.
		mTextMsg.setText(getString(R.string.kickout_msg, DisplayNameFormatter.format(this,AccountProvider.getCurrentAccount())));
		// Calls are ended as soon as this screen is created, before the user presses anything.
		CallStateHelper.endCalls(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	 protected void onPause() {
	 super.onPause();
	 ActivityTracker.onActivityPause(this);
	 }
	
	 protected void onResume() {
	 ActivityTracker.onActivityResume();
	 super.onResume();
	
	 }
}
