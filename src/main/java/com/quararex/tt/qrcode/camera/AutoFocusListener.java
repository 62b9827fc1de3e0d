/*
 * Camera autofocus callback that forwards the focus result to a handler registered through
 * setHandler.
 */
package com.quararex.tt.qrcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * Autofocus callback which passes the focus result to the registered handler once, after a
 * delay of 1.5 seconds.
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {
    private static final String TAG = AutoFocusListener.class.getSimpleName();
    private Handler handler;
    private int messageId;

    /**
     * setHandler must be called again before each autofocus request, because a delivered result
     * clears the handler.
     */
    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageId = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The message carries the result as a Boolean in obj and is sent 1500 ms later.
            // Clearing handler afterwards means any further callback is only logged.
            Message message = handler.obtainMessage(messageId, Boolean.valueOf(success));
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        } else {
            AppLogger.debug(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
