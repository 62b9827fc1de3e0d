/*
 * Handles the OK button of the plain-text result dialog. The text needs no further action, so it
 * only restarts the camera preview for the next scan, provided the capture handler still exists.
 */
package com.quararex.tt.qrcode.ui;

import android.content.DialogInterface;

class TextPositiveListener implements DialogInterface.OnClickListener {

    final QrCodeScanActivity activity;

    TextPositiveListener(QrCodeScanActivity qrCodeScanActivity) {
        activity = qrCodeScanActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.captureHandler != null) {
            activity.captureHandler.restartPreview();
        }
    }
}
