package com.quararex.tt.qrcode.camera;

import com.quararex.tt.util.AppLogger;

/**
 * Told when CameraManager has opened and configured the camera and before it releases it; the
 * code names no other listener, so it logs.
 */
final class CameraDriverEvents {

    private static final String TAG = CameraDriverEvents.class.getSimpleName();

    static void onOpened() {
        AppLogger.debug(TAG, "camera opened");
    }

    static void onClosed() {
        AppLogger.debug(TAG, "camera closing");
    }
}
