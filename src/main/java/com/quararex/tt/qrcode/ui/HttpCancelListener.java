/*
 * When the link dialog is dismissed without pressing a button, this listener restarts the camera
 * preview so scanning resumes. It does nothing once onPause has cleared the capture handler.
 */
package com.quararex.tt.qrcode.ui;

import android.content.DialogInterface;

class HttpCancelListener implements DialogInterface.OnCancelListener {

    final QrCodeScanActivity activity;

    HttpCancelListener(QrCodeScanActivity qrCodeScanActivity) {
        activity = qrCodeScanActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 复位
        if (activity.captureHandler != null) {
            activity.captureHandler.restartPreview();
        }
    }
}
