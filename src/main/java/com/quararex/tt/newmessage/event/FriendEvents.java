/*
 * Publishes friend-list and friend-request results to UIEventCenter observers under fixed event
 * codes between 8193 and 8233. Most payloads are Bundles whose keys the receiver must match by
 * hand. A few methods pass a boxed Boolean or Integer instead. sendTextMessage posts to EventBus,
 * so only subscribers there receive it. Each UIEventCenter call runs the observers synchronously
 * before it returns.
 */
package com.quararex.tt.newmessage.event;

import de.greenrobot.event.EventBus;

import android.os.Bundle;

import com.quararex.tt.model.TimedLabel;
import com.quararex.tt.newmessage.account.ResultFlag;
import com.quararex.tt.newmessage.account.TimedConfig;

import java.util.ArrayList;

public class FriendEvents {
    /**
     * Code 8216: the answer to a friend check, read by the chat screen of that user.
     */
    public static void notifyNoop(long classId, int code, int result) {
        // arg stays 0, so the result is only in the Bundle under "nResult", and the id is stored
        // under "uId".
        Bundle aData = new Bundle();
        aData.putLong("uId", classId);
        aData.putInt("nChkType", code);
        aData.putInt("nResult", result);
        UIEventCenter.dispatchEvent(8216, 0, aData);
    }

    public static void notifyInit() {
        // The payload is an empty Bundle rather than null, and the code alone carries the meaning,
        // as in notifyStop, notifyQuery, notifyRefresh and notifyClear.
        UIEventCenter.dispatchEvent(8193, 0, new Bundle());
    }

    public static void notifyStop() {
        UIEventCenter.dispatchEvent(8194, 0, new Bundle());
    }

    public static void notifyFlag(boolean bFirst) {
        // obj here is a boxed Boolean, not a Bundle, so a receiver of 8197 must cast it to match.
        UIEventCenter.dispatchEvent(8197, 0, Boolean.valueOf(bFirst));
    }

    public static void notifyIntValue(int value) {
        // obj is likewise a boxed Integer for 8231.
        UIEventCenter.dispatchEvent(8231, 0, Integer.valueOf(value));
    }


    public static void notifyTwoLists(ArrayList aFriends, ArrayList aTemps) {
        Bundle aData = new Bundle();
        // The lists go under the positional keys "data0" and "data1". notifyThreeLists adds
        // "data2", and notifyTwoListsSync and notifyTwoListsAlt reuse the same keys under codes
        // 8220 and 8207.
        aData.putSerializable("data0", aFriends);
        aData.putSerializable("data1", aTemps);
        UIEventCenter.dispatchEvent(8219, 0, aData);
    }

    public static void notifyThreeLists(ArrayList aFriends, ArrayList aTemps, ArrayList aBlacks) {
        Bundle aData = new Bundle();
        aData.putSerializable("data0", aFriends);
        aData.putSerializable("data1", aTemps);
        aData.putSerializable("data2", aBlacks);
        UIEventCenter.dispatchEvent(8195, 0, aData);
    }

    public static void onEventUpdateBlackList(ArrayList aBlacks) {
        Bundle aData = new Bundle();
        // Only "data0" is set, and it holds the blocked list.
        aData.putSerializable("data0", aBlacks);
        UIEventCenter.dispatchEvent(8196, 0, aData);
    }

    public static void notifyIMId(long uIMId) {
        Bundle aData = new Bundle();
        aData.putLong("uIMId", uIMId);
        UIEventCenter.dispatchEvent(8206, 0, aData);
    }

    public static void notifyQuery() {
        UIEventCenter.dispatchEvent(8201, 0, new Bundle());
    }

    public static void notifyUid(long uId, int nResult) {
        Bundle aData = new Bundle();
        // The id key is "uid" in lower case, unlike the "uId" used by notifyNoop and
        // notifyChecked; nResult goes in both the arg and the Bundle.
        aData.putLong("uid", uId);
        aData.putInt("nResult", nResult);
        UIEventCenter.dispatchEvent(8214, nResult, aData);
    }


    /**
     * The result family sends nResult as arg and in the Bundle, with the id under "uIMId". Codes:
     * 8202 here, then 8203, 8225, 8226, 8204 and 8205.
     */
    public static void notifyResult(int nResult, long uMessageId) {
        // Each method in this family builds the same Bundle, so a receiver can parse all six codes
        // with one path.
        Bundle aData = new Bundle();
        aData.putInt("nResult", nResult);
        aData.putLong("uIMId", uMessageId);
        UIEventCenter.dispatchEvent(8202, nResult, aData);
    }

    public static void notifyResultAdd(int nResult, long uMessageId) {
        Bundle aData = new Bundle();
        aData.putInt("nResult", nResult);
        aData.putLong("uIMId", uMessageId);
        UIEventCenter.dispatchEvent(8203, nResult, aData);
    }


    public static void notifyResultUpdate(int nResult, long uMessageId) {
        Bundle aData = new Bundle();
        aData.putInt("nResult", nResult);
        aData.putLong("uIMId", uMessageId);
        UIEventCenter.dispatchEvent(8225, nResult, aData);
    }

    public static void notifyResultCommit(int nResult, long uMessageId) {
        Bundle aData = new Bundle();
        aData.putInt("nResult", nResult);
        aData.putLong("uIMId", uMessageId);
        UIEventCenter.dispatchEvent(8226, nResult, aData);
    }

    public static void notifyResultRemove(int nResult, long uMessageId) {
        Bundle aData = new Bundle();
        aData.putInt("nResult", nResult);
        aData.putLong("uIMId", uMessageId);
        UIEventCenter.dispatchEvent(8204, nResult, aData);
    }

    public static void notifyResultDelete(int nResult, long uMessageId) {
        Bundle aData = new Bundle();
        aData.putInt("nResult", nResult);
        aData.putLong("uIMId", uMessageId);
        UIEventCenter.dispatchEvent(8205, nResult, aData);
    }


    public static void notifyIMRemove(long uMessageId) {
        Bundle aData = new Bundle();
        // Unlike the result family, arg is fixed at 1 and no "nResult" key is set.
        aData.putLong("uIMId", uMessageId);
        UIEventCenter.dispatchEvent(8217, 1, aData);
    }

    public static void notifyChecked(long uId, boolean bChecked) {
        Bundle aData = new Bundle();
        aData.putLong("uId", uId);
        aData.putBoolean("checked", bChecked);
        UIEventCenter.dispatchEvent(8232, 0, aData);
    }

    public static void notifyRefresh() {
        UIEventCenter.dispatchEvent(8227, 0, new Bundle());
    }

    public static void notifyTwoListsSync(ArrayList aFriends, ArrayList aFriends2) {
        Bundle aData = new Bundle();
        aData.putSerializable("data0", aFriends);
        aData.putSerializable("data1", aFriends2);
        UIEventCenter.dispatchEvent(8220, 0, aData);
    }

    public static void onEventGetVoteInfo(TimedConfig voteInfo) {
        Bundle aData = new Bundle();
        aData.putSerializable("voteInfo", voteInfo);
        UIEventCenter.dispatchEvent(8228, 0, aData);
    }

    public static void notifyPublicVote(long uId, ResultFlag mResultFlag) {
        Bundle aData = new Bundle();
        aData.putLong("uId", uId);
        aData.putSerializable("publicVoteResult", mResultFlag);
        // arg stays 0, so the outcome is only inside the serialized ResultFlag.
        UIEventCenter.dispatchEvent(8229, 0, aData);
    }

    /**
     * Goes through EventBus, not UIEventCenter; uUid is passed to setTime.
     */
    public static void sendTextMessage(long uUid, String strLabel) {
        TimedLabel event = new TimedLabel();
        event.setTime(uUid);
        event.setLabel(strLabel);
        EventBus.getDefault().post(event);
    }

    public static void onEventUpdateFriendListSortByName(
            ArrayList soretByName) {
        Bundle aData = new Bundle();
        // This uses the same "data0" key as the other list events, so only code 8218 tells a
        // receiver that this list is sorted by name.
        aData.putSerializable("data0", soretByName);
        UIEventCenter.dispatchEvent(8218, 0, aData);

    }

    public static void notifyClear() {
        UIEventCenter.dispatchEvent(8233, 0, new Bundle());
    }

    public static void notifyTwoListsAlt(ArrayList aFriends, ArrayList aTemps) {
        Bundle aData = new Bundle();
        aData.putSerializable("data0", aFriends);
        aData.putSerializable("data1", aTemps);
        UIEventCenter.dispatchEvent(8207, 0, aData);
    }
}
