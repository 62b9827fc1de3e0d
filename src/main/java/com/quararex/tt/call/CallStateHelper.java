package com.quararex.tt.call;

import android.content.Context;

import com.quararex.tt.call.base.CallCenter;

/**
 * Ends whatever call is going on, e.g. when the account is signed in elsewhere.
 */
public class CallStateHelper {

    public static void endCalls(Context context) {
        if (!CallCenter.getCallController().isIdleState()) {
            EmptyCallState.sendToCallThread(5);
        }
        CallNotifications.cancelBackgroundNotification(context);
    }
}
