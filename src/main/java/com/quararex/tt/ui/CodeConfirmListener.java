package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.service.NewOA;
import com.quararex.tt.service.SndaTTService;

/**
 * The user confirmed the number: the code is asked for (account "code-number", as the code screen
 * asks again) and the code screen opens with the "number" and "code" extras that it reads.
 */
class CodeConfirmListener implements DialogInterface.OnClickListener {

	final AuthenticationPadActivity activity;

	CodeConfirmListener(AuthenticationPadActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		String code = AuthenticationPadActivity.mAuthCode;
		if (MainActivity.mpCurrent != null) {
			SndaTTService.msgCenter.clearRegState();
			NewOA.customMobileLogin(MainActivity.mpCurrent, code + "-" + activity.mAuthNumber);
		}
		Intent intent = new Intent(activity, AuthenticationCodeActivity.class);
		intent.putExtra("number", activity.mAuthNumber);
		intent.putExtra("code", code);
		activity.startActivityForResult(intent, AuthenticationPadActivity.REQUEST_CODE);
	}
}
