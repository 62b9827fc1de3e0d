/*
 * Handles the cancel button of the link dialog by restarting the camera preview for another scan.
 * It does nothing if onPause has already set the capture handler to null.
 */
package com.quararex.tt.qrcode.ui;

import android.content.DialogInterface;

class HttpNegativeListener implements DialogInterface.OnClickListener {

    final QrCodeScanActivity activity;

    HttpNegativeListener(QrCodeScanActivity qrCodeScanActivity) {
        activity = qrCodeScanActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 复位
        if (activity.captureHandler != null) {
            activity.captureHandler.restartPreview();
        }

    }
}
