package com.quararex.tt.auth.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK button of the register confirm dialog.
 */
final class RegisterConfirmListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final String number;
    final int type;

    RegisterConfirmListener(Activity activity, String number, int type) {
        this.activity = activity;
        this.number = number;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a network only the toast appears. Otherwise SmsCodeActivity starts for a result
        // with request code 100.
        if (AuthUtils.checkNetworkAvailable(activity)) {
            Intent i = new Intent(activity, SmsCodeActivity.class);
            i.putExtra("number", number);
            i.putExtra("type", type);
            activity.startActivityForResult(i, 100);
        }
    }

}
