/*
 * Shows a short success toast and then finishes the QR login activity, closing that screen.
 */
package com.quararex.tt.newmessage.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class QrLoginSuccessRunnable implements Runnable {

    final TTQrLoginActivity activity;

    QrLoginSuccessRunnable(TTQrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, R.string.qr_login_success, Toast.LENGTH_SHORT).show();
        this.activity.finish();

    }

}
