/*
 * Offers the user a choice between phone and tablet authentication, and opens the matching screen
 * on a tap. The phone path closes this screen. The tablet path leaves it on the back stack.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quararex.tt.R;

public class AuthenticationChooseActivity extends BaseTTActivity implements View.OnClickListener {
	private static String TAG = "AuthenticationChooseActivity";

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 手机认证
		case R.id.phone_auth:
		{
			Intent intent = new Intent();
			intent.setClass(this, AuthenticationPhoneActivity.class);
			startActivity(intent);
			// Finishing here means the phone screen's own back handling, which reopens this
			// chooser, does not leave a second copy underneath.
			finish();
			break;
		}
		// 平板认证
		case R.id.pad_auth:
		{
			Intent intent = new Intent();
			intent.setClass(this, AuthenticationPadActivity.class);
			startActivity(intent);
			// There is no finish() here, so pressing back on the tablet screen returns to this
			// chooser.
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_authentication_choose);

		// A single onClick serves both buttons and tells them apart by view id.
		findViewById(R.id.phone_auth).setOnClickListener(AuthenticationChooseActivity.this);
		findViewById(R.id.pad_auth).setOnClickListener(AuthenticationChooseActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
