/*
 * Turns group operations into numbered HandlerMsgDispatcher messages, packing each call's
 * arguments into an Android Bundle under fixed string keys. Callers reach it through a lazily
 * created singleton. The only state is mIsInit, which lets initializeRequests send its three
 * startup messages once, and only after the dispatcher has started. Methods that take a Set copy
 * its Long elements into a long[] before sending, and reject a null or empty set with a logged
 * error instead of a message.
 */
package com.quararex.tt.group.member;

import android.os.Bundle;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.util.AppLogger;

import java.util.Iterator;
import java.util.Set;

public class GroupHandleInterface {
    /**
     * Created on the first getInstance call; the null check takes no lock.
     */
    private static GroupHandleInterface mInstance = null;

    /**
     * Becomes true once initializeRequests has sent its startup messages, and nothing in this
     * class sets it back to false.
     */
    private boolean mIsInit;

    private GroupHandleInterface() {
        this.mIsInit = false;
    }

    public static GroupHandleInterface getInstance() {
        if (null == mInstance) {
            mInstance = new GroupHandleInterface();
        }
        return mInstance;
    }

    public void sendGroupOutline(int delay) {
        // The Bundle is empty; delay goes straight through to HandlerMsgDispatcher.sendDelayed.
        HandlerMsgDispatcher.sendDelayed(16454, new Bundle(),  delay);
    }

    public void sendInviteRsp(int muAcceptType, long gid, long inviteeId, long invitorId, ChatMessage item) {
        Bundle data = new Bundle();
        data.putLong("invitorId", invitorId);
        data.putInt("acceptType", muAcceptType);
        data.putLong("gid", gid);
        data.putLong("inviteedId", inviteeId);
        data.putSerializable("chatItem", item);

        HandlerMsgDispatcher.send(16390, data);
    }

    public void sendMemberOptRequest(int muOptType, long gid,
            Set midSet, String strReason) {
        // A null or empty set sends nothing and only logs an error.
        if ((null != midSet) && (0 != midSet.size())) {
            Iterator it = midSet.iterator();
            long[] midList = new long[midSet.size()];
            int i = 0;
            while (it.hasNext()) {
                // Each element must be a Long. Any other type throws ClassCastException, and a
                // null element throws NullPointerException on unboxing.
                midList[i] = (Long) it.next();
                i++;
            }
            Bundle data = new Bundle();
            data.putInt("optType", muOptType);
            data.putLong("gid", gid);
            data.putLongArray("midList", midList);
            data.putString("content", strReason);
            HandlerMsgDispatcher.send(16387, data);
            // Empties the caller's set after the send, so the same set cannot be reused to repeat
            // the request. Unlike createGroup, this call changes the set it was given.
            midSet.clear();
        } else {
            AppLogger.error("GroupHandleInterface", "midSet is null in optMemberReq");
        }
    }

    public void sendEmptyMemberRequest(long gid) {
        requestMemberInfo(new long[]{});
    }

    public void requestGroupPage(long gid, int getOrSet, int muChatType) {
        Bundle data = new Bundle();
        data.putLong("gid", gid);
        data.putInt("getType", getOrSet);
        data.putInt("reqPage", muChatType);
        HandlerMsgDispatcher.send(16401, data);
    }

    /** Update group name */
    public void sendGroupNameUpdate(long gid, int memberCount, String name) {
        Bundle data = new Bundle();
        data.putLong("uGroupId", gid);
        data.putInt("nMemberCount", memberCount);
        data.putString("strGroupName", name);
        HandlerMsgDispatcher.send(16452, data);
    }

    public void setGroupInfo(long gid, GroupData groupInfo) {
        // A null groupInfo only logs an error, and no message is dispatched.
        if (null == groupInfo) {
            AppLogger.error("GroupHandleInterface", "groupData is null in setGroupInfo");
            return;
        } else {
            Bundle data = new Bundle();
            data.putLong("gid", gid);
            data.putSerializable("groupData", groupInfo);
            HandlerMsgDispatcher.send(16403, data);
        }
    }

    /** Set notification switch */
    public void setNotifyEnabled(long gid, boolean isNofity) {
        Bundle data = new Bundle();
        data.putLong("gid", gid);
        data.putBoolean("isNotify", isNofity);
        HandlerMsgDispatcher.send(16434, data);
    }

    /**
     * 创建群时调用
     */
    public void createGroup(String strGroupSign, String strGroupTitle, int muClassify, Set midSet) {
        // Nothing is sent for a null or empty set. A non-empty set is copied into memberList and
        // left unchanged.
        if ((null == midSet) || (0 == midSet.size())) {
            AppLogger.error("GroupHandleInterface", "memberList is null in createGroup");
            return;
        } else {
            long[] memberList = new long[midSet.size()];
            Iterator it = midSet.iterator();
            int i = 0;
            while (it.hasNext()) {
                memberList[i] = (Long) it.next();
                i++;
            }
            Bundle data = new Bundle();
            data.putString("describe", strGroupSign);
            data.putString("name", strGroupTitle);
            data.putInt("status", muClassify);
            data.putLongArray("memberList", memberList);
            HandlerMsgDispatcher.send(16385, data);
        }
        return;
    }

    public void requestMemberInfo(long[] midList) {
        Bundle data = new Bundle();
        data.putLongArray("gidList", midList);
        HandlerMsgDispatcher.send(16393 , data);
    }

    public void initializeRequests() {
        // If the dispatcher has not started yet, mIsInit stays false, so a later call can still
        // send the startup messages.
        if (!this.mIsInit && HandlerMsgDispatcher.isStarted()) {

            // The flag is set before the sends, so a repeated call made while these sends are
            // still running cannot send them a second time.
            this.mIsInit = true;
            HandlerMsgDispatcher.send(16418 ,null);


            HandlerMsgDispatcher.send(16425 ,null);


            HandlerMsgDispatcher.send(16448 , null);
        }
    }

    public void requestGroupSync(long timeA) {
        Bundle data = new Bundle();
        // The timeA argument goes out under the "gid" key.
        data.putLong("gid", timeA);
        HandlerMsgDispatcher.send(16422, data);
    }

    public void checkMaskWords() {
        // Starts a new thread on every call. It is named after this class's canonical name plus
        // "#checkMaskWord".
        new CheckMaskWordThread(this
                ,GroupHandleInterface.class.getCanonicalName()+"#checkMaskWord").start();
    }

    public boolean isGroupMember(long gid) {
        // Membership is answered by GroupDataProvider.isNotify for the given id.
        return GroupDataProvider.isNotify(gid);
    }

    /**
     * 解散群
     */
    public void requestDismissGroup(long gid) {
        Bundle data = new Bundle();
        data.putLong("uGroupId", gid);
        // Dismiss and quit build the same Bundle with the "uGroupId" key and differ only in the
        // message code.
        HandlerMsgDispatcher.send(16450, data);
    }

    /**
     * 退群
     */
    public void requestQuitGroup(long gid) {
        Bundle data = new Bundle();
        data.putLong("uGroupId", gid);
        HandlerMsgDispatcher.send(16451, data);
    }
}
