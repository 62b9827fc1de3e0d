/*
 * Reports system-level states to UIEventCenter observers under event codes 1 to 8. The status,
 * code, progress, retry and done values are sent as the arg with an empty Bundle. The two result
 * methods put the message id in the arg and the results in the Bundle.
 */
package com.quararex.tt.newmessage.event;

import de.greenrobot.event.EventBus;

import android.os.Bundle;

import com.quararex.tt.model.ReservedHolder;

public class SystemEvents {
    public static void notifyNone() {
        // Code 7 carries nothing but itself, and arg is 0.
        UIEventCenter.dispatchEvent(7, 0, new Bundle());
    }

    public static void notifyStatus(int nStatus) {
        UIEventCenter.dispatchEvent(1, nStatus, new Bundle());
    }

    public static void notifyCode(int nCode) {
        UIEventCenter.dispatchEvent(2, nCode, new Bundle());
    }

    public static void notifyProgress(int nProgress) {
        UIEventCenter.dispatchEvent(3, nProgress, new Bundle());
    }

    public static void notifyRetry(int nRetry) {
        UIEventCenter.dispatchEvent(4, nRetry, new Bundle());
    }

    public static void notifyDone(int nDone) {
        UIEventCenter.dispatchEvent(5, nDone, new Bundle());
    }


    public static void notifyResult(int nMessageId, int nResult) {
        Bundle aData = new Bundle();
        aData.putInt("nResult", nResult);
        // Code 6 puts nMessageId, not nResult, in the arg, the reverse of FriendEvents.notifyUid.
        UIEventCenter.dispatchEvent(6, nMessageId, aData);
    }

    public static void notifyServerResult(int nMessageId, int nServerResultCode, int nServerErrorCode) {
        Bundle aData = new Bundle();
        aData.putInt("nServerResultCode", nServerResultCode);
        aData.putInt("nServerErrorCode", nServerErrorCode);
        // Both server codes go only in the Bundle.
        UIEventCenter.dispatchEvent(8, nMessageId, aData);
    }

    /**
     * This goes through EventBus rather than UIEventCenter, so registered EventObservers never see
     * it.
     */
    public static void postSessionEvent() {
        EventBus.getDefault().post(new ReservedHolder());
    }
}
