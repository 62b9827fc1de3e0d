package com.quararex.tt.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quararex.tt.mmstransaction.PrivilegedSmsReceiver;

/**
 * Shows a class 0 ("flash") SMS at once in a dialog; such a message is not stored.
 */
public class ClassZeroActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CharSequence body = getIntent().getCharSequenceExtra(PrivilegedSmsReceiver.CLASS_ZERO_BODY_KEY);
		new AlertDialog.Builder(this).setMessage(body).setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}
