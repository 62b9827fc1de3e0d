package com.quararex.tt.qrcode.ui;

import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

/**
 * Opens the scanned URL. Unlike the other dialog actions, it does not restart the preview.
 */
class HttpPositiveListener implements DialogInterface.OnClickListener {

    final String content;
    final QrCodeScanActivity activity;

    HttpPositiveListener(QrCodeScanActivity qrCodeScanActivity, String raw) {
        activity = qrCodeScanActivity;
        content = raw;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SystemUtils.openUrl(activity, content);
    }
}
