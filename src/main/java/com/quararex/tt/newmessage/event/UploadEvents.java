/*
 * Passes upload results to UIEventCenter observers under codes 12289 to 12295. Most methods send
 * the affected record or info object itself as obj, with the result as arg. Only the progress
 * method builds a Bundle.
 */
package com.quararex.tt.newmessage.event;

import android.os.Bundle;

import com.quararex.tt.dataprovider.MessageEntry;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.service.UserDetailsCenter$UploadInfo;

import java.util.ArrayList;

public class UploadEvents {
    public static void notifyUploadFile(MessageEntry aMessage, int nResult) {
        // notifyUploadInfo sends the same code 12290 with a UserDetailsCenter$UploadInfo, so
        // receivers can tell the two apart only by the object's type.
        UIEventCenter.dispatchEvent(12290, nResult, aMessage);
    }

    public static void notifyUploadTask(MessageRecord aMessage, int nResult) {
        UIEventCenter.dispatchEvent(12289, nResult, aMessage);
    }

    public static void notifyUploadInfo(UserDetailsCenter$UploadInfo aInfo, int nResult) {
        UIEventCenter.dispatchEvent(12290, nResult, aInfo);
    }

    public static void notifyUploadItem(MessageInfo aInfo, int nResult) {
        UIEventCenter.dispatchEvent(12291, nResult, aInfo);
    }

    public static void notifyUploadFailed(MessageInfo aInfo, int nResult) {
        UIEventCenter.dispatchEvent(12292, nResult, aInfo);
    }

    public static void notifyUploadCancel(MessageRecord aInfo, int nResult) {
        UIEventCenter.dispatchEvent(12293, nResult, aInfo);
    }

    public static void notifyUploadProgress(long uId, long current, long length) {
        Bundle aData = new Bundle();
        aData.putLong("uId", uId);
        aData.putLong("uFinishedSize", current);
        aData.putLong("uFullSize", length);
        // The finished and full sizes let a receiver compute progress; for example, 512 of 2048
        // gives 25 percent. arg stays 0.
        UIEventCenter.dispatchEvent(12295, 0, aData);
    }

    public static void notifyUploadList(int result, ArrayList aData) {
        // notifyUploadId also uses 12294 but sends a boxed Long, while this method sends the
        // ArrayList itself.
        UIEventCenter.dispatchEvent(12294, result, aData);
    }

    public static void notifyUploadId(int result, long uId) {
        UIEventCenter.dispatchEvent(12294, result, Long.valueOf(uId));
    }
}
