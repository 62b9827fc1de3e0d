/*
 * Packs account results into Android Bundles and passes them to UIEventCenter.dispatchEvent, which
 * calls each registered EventObserver on the calling thread. Each method has its own event code
 * (4120, 4121, 4128, 4130), and observers choose which payload keys to read by that code.
 */
package com.quararex.tt.newmessage.event;

import android.os.Bundle;

import com.quararex.tt.newmessage.account.PublicPicInfo;

public class AccountEvents {
    public static void notifyReceive(int nFlag, long acccount, boolean isReceive) {
        Bundle aData = new Bundle();
        aData.putLong("account", acccount);
        aData.putBoolean("isReceive", isReceive);
        // nFlag is sent as the arg, outside the Bundle.
        UIEventCenter.dispatchEvent(4120, nFlag, aData);
    }

    public static void notifyMessage(long uFromId, boolean bGroup, long pid, long msgId, int serverResultCode) {
        Bundle aData = new Bundle();
        aData.putLong("uFromId", uFromId);
        aData.putBoolean("bGroup", bGroup);
        aData.putLong("pid", pid);
        aData.putLong("msgId", msgId);
        // serverResultCode is sent only as the arg; the Bundle holds the three ids and the group
        // flag.
        UIEventCenter.dispatchEvent(4121, serverResultCode, aData);
    }

    public static void notifyInfo(boolean bSuccess, PublicPicInfo info) {
        Bundle aData = new Bundle();
        aData.putBoolean("bSuccess", bSuccess);
        aData.putSerializable("info", info);
        UIEventCenter.dispatchEvent(4128, 0, aData);
    }

    public static void notifyUrl(boolean bSuccess, String strUrl) {
        Bundle aData = new Bundle();
        aData.putBoolean("bSuccess", bSuccess);
        aData.putString("strUrl", strUrl);
        UIEventCenter.dispatchEvent(4130, 0, aData);
    }
}
