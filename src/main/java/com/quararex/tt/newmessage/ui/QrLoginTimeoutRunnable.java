/*
 * Shows the QR login timeout message as a short toast; the activity stays open.
 */
package com.quararex.tt.newmessage.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class QrLoginTimeoutRunnable implements Runnable {

    final TTQrLoginActivity activity;

    QrLoginTimeoutRunnable(TTQrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, R.string.qr_login_timeout, Toast.LENGTH_SHORT).show();

    }

}
