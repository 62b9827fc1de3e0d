/*
 * When the plain-text result dialog is dismissed without pressing a button, this listener restarts
 * the camera preview. It does nothing once onPause has cleared the capture handler.
 */
package com.quararex.tt.qrcode.ui;

import android.content.DialogInterface;

class TextCancelListener implements DialogInterface.OnCancelListener {

    final QrCodeScanActivity activity;

    TextCancelListener(QrCodeScanActivity qrCodeScanActivity) {
        activity = qrCodeScanActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.captureHandler != null) {
            activity.captureHandler.restartPreview();
        }
    }
}
