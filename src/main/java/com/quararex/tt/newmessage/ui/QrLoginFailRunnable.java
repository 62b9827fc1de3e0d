/*
 * Shows the QR login failure message as a short toast and leaves the QR login activity open.
 */
package com.quararex.tt.newmessage.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class QrLoginFailRunnable implements Runnable {

    final TTQrLoginActivity activity;

    QrLoginFailRunnable(TTQrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String text = this.activity.getResources().getString(R.string.qr_login_fail);
        Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();

    }

}
