/*
 * Handles step messages on StepLogThread's looper: each one whose obj is a String is logged and
 * uploaded to the regStepUrl address from ServerUrls.
 */
package com.quararex.tt.crashlog;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.download2.HttpHelper;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.AppLogger;

class StepMessageHandler extends Handler {
    final StepLogThread owner;
    
    StepMessageHandler(StepLogThread inOwner) {
        owner = inOwner;
    }
    
    public final void handleMessage(Message msg1) {
        // what is ignored; null or non-String payloads are dropped silently.
        if (msg1.obj == null || (msg1.obj instanceof String) == false) {
            return;
        }

        AppLogger.debug(StepLogThread.TAG, (String) msg1.obj);
        HttpHelper.sendData((String) msg1.obj, ServerUrls.at(ServerUrls.regStepUrl));
    }
}
