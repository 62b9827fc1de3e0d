/*
 * Static helpers that pack SNS results into Bundles and dispatch each one through UIEventCenter
 * under its own event id.
 */
package com.quararex.tt.sns.event;

import android.os.Bundle;

import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.module.SnsImage;
import com.quararex.tt.sns.module.SnsTag;

public class SnsInfoSender{
    public static void notifyInit(int type) {
        // The type travels only as the event argument, with an empty Bundle.
        UIEventCenter.dispatchEvent(16385, type, new Bundle());
    }
    
    public static void sendUserResult(long userId, int type) {
        Bundle params = new Bundle();
        // The type is sent twice: as the event argument and in the Bundle under "nResult".
        params.putLong("uId", userId);
        params.putInt("nResult", type);
        UIEventCenter.dispatchEvent(16386, type, params);
    }
    
    public static void sendInfoResult(SnsTag tag, int type) {
        final Bundle params = new Bundle();
        params.putSerializable("info", tag);
        params.putInt("nResult", type);
        UIEventCenter.dispatchEvent(16387, type, params);
    }
    
    public static void sendInfoStatus(SnsImage image, int type) {
        Bundle params = new Bundle();
        params.putSerializable("info", image);
        params.putInt("nResult", type);
        // Unlike the other senders here, the event argument is 0, so the type reaches receivers
        // only through "nResult" in the Bundle.
        UIEventCenter.dispatchEvent(16388, 0, params);
    }
}
