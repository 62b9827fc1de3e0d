/*
 * Builds one GroupRecord per call session from listener callbacks and stores it through
 * DataCenter.writeCallLog and the friendlist CallRecorder. onUpdate resets the state and seeds
 * pendingCalls with a SessionRecord per participant, and onStart stamps the connect time. onBatch
 * moves a participant into callList once its entry reaches a final direction code, computing a
 * duration in seconds. isFlagSet flushes whatever is still pending and writes the record once per
 * instance. onStart, onBatch, onStop and isFlagSet do nothing until onUpdate has created
 * currentRecord; saveCallRecord writes a ready-made two-party record without this state.
 */
package com.quararex.tt.dataprovider;

import android.content.Context;

import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CallRecorder implements FriendDataListener {
    private static String tag = "CalllogRecorder";

    /**
     * Set by the first successful isFlagSet so the record is written once; onUpdate does not reset
     * it.
     */
    private boolean finished = false;

    /**
     * Static, so it is shared by all instances and by saveCallRecord, which reads whatever number
     * the last onUpdate stored.
     */
    private static String localNumber;

    private Long startTime;

    private long firstEventTime;

    private GroupRecord currentRecord;

    /**
     * Finished participants in member order: active entries first, then the local number, then the
     * rest.
     */
    private List callList;

    private Set pendingCalls;

    private boolean updated = false;

    /**
     * Writes nothing when calleeRowId is 0; otherwise the callee is the active channel-1 member
     * and the local number the channel-2 member, both using createTime as sessionId.
     */
    public static void saveCallRecord(long calleeRowId, int calltype) {
            if (calleeRowId != 0) {
                GroupRecord ttCallInfo = new GroupRecord();
                List ttCallList = new ArrayList();
                ttCallInfo.createTime = now();
                ttCallInfo.version = 2;
                ttCallInfo.updateTime = new Date().getTime();
                ttCallInfo.color = 3;
                ttCallInfo.sortIndex = 1;
                ttCallInfo.memberCount = 0;
                ttCallInfo.groupId = calleeRowId;
                ttCallInfo.state = calltype;

                SessionRecord item = new SessionRecord();
                item.sessionId = ttCallInfo.createTime;
                item.lastTime = ttCallInfo.updateTime;
                item.retryCount = 0;
                item.active = true;
                item.key = calleeRowId;
                item.channel = 1;
                ttCallList.add(item);

                item = new SessionRecord();
                item.sessionId = ttCallInfo.createTime;
                item.lastTime = ttCallInfo.updateTime;
                item.retryCount = 0;
                item.key = DataUtil.phoneNumberToLong(localNumber);
                item.channel = 2;
                ttCallList.add(item);
                ttCallInfo.members = (ArrayList)ttCallList;
                DataCenter.writeCallLog(ttCallInfo);
                com.quararex.tt.newmessage.friendlist.CallRecorder.recordCall(ttCallInfo);
            }
    }

    public static Long now() {
        return new Date().getTime();
    }

    public CallRecorder() {
    }

    @Override
    public void onStart() {
        if (currentRecord != null) {
            if (firstEventTime == 0) {
                currentRecord.updateTime = new Date().getTime();
            }
            this.updated = true;
        }

    }

    @Override
    public void onLoad(Context context, long userCode, int accountType,
            ArrayList bindlist) {
    }

    @Override
    public void onUpdate(Context context, String account, int calColor,
            ArrayList datagroup, int version) {
        // A null account falls back to the number saved in preferences; if that is also null
        // nothing is initialised and the other callbacks stay inert.
        localNumber = account;
        if (localNumber == null) {
            localNumber = AppPreferences.getInstance()
                    .getOwnNumber(context);
        }
        if (localNumber != null) {
            callList = new ArrayList();
            pendingCalls = new HashSet();
            currentRecord = new GroupRecord();
            if (version == 1) {
                currentRecord.version = 3;
            } else {
                currentRecord.version = 2;
            }
            currentRecord.createTime = now();
            startTime = new Date().getTime();
            firstEventTime = 0;
            if (datagroup != null) {
                currentRecord.color = calColor;

                boolean flag = false;

                for (int i = 0; i < datagroup.size(); i++) {
                    CallEntry tInfo = (CallEntry) datagroup.get(i);
                    SessionRecord callInfo = new SessionRecord();
                    callInfo.sessionId = currentRecord.createTime;
                    callInfo.key = DataUtil
                            .phoneNumberToLong(tInfo.number);
                    // the first other party becomes the record's group id
                    if (!flag && !localNumber.equals(tInfo.number)
                            && callInfo.key != 0){
                        currentRecord.groupId = callInfo.key;
                        flag = true;
                    }
                    // Channel 1 and active mark the other parties when calColor is 1 and the local
                    // party when it is 2; any other calColor makes everyone channel 2. Example:
                    // calColor 1, local A, entries A and B gives B channel 1, A channel 2, and
                    // groupId the key of B if non-zero.
                    if ((localNumber.equals(tInfo.number) && calColor == 2)
                            || (!localNumber.equals(tInfo.number) && calColor == 1)) {
                        callInfo.channel = 1;
                        callInfo.active = true;
                    } else {
                        callInfo.channel = 2;
                        callInfo.active = false;
                    }
                    pendingCalls.add(callInfo);
                }
            }
        }
    }

    @Override
    public void onBatch(ArrayList entrys) {
        CallEntry memberCall;
        SessionRecord callInfo;
        if (currentRecord != null) {
            for (int i = 0; i < entrys.size(); i++) {
                memberCall = (CallEntry) entrys.get(i);
                callInfo = new SessionRecord();
                callInfo.key = DataUtil.phoneNumberToLong(memberCall.number);
                // Lookup uses a fresh record holding only the key, so matching depends on
                // SessionRecord's equals and hashCode.
                if (pendingCalls.contains(callInfo)) {
                    Iterator iter = pendingCalls.iterator();
                    while (iter.hasNext()) {
                        SessionRecord ttinfo = (SessionRecord) iter
                                .next();
                        if (ttinfo.equals(callInfo)) {
                            // Direction 8 stamps a start time only if none is set, so a repeated 8
                            // keeps the first stamp.
                            if (memberCall.direction == 8 && ttinfo.lastTime == 0) {
                                ttinfo.lastTime = new Date().getTime();
                            } else if (memberCall.direction == 16 || memberCall.direction == 17
                                    || memberCall.direction == 18 || memberCall.direction == 22
                                    || memberCall.direction == 23 || memberCall.direction == 24
                                    || memberCall.direction == 25 || memberCall.direction == 32) {
                                // final states: compute the duration and move the entry into callList
                                if (ttinfo.lastTime == 0) {
                                    ttinfo.lastTime = new Date().getTime();
                                    ttinfo.retryCount = 0;
                                } else {
                                    // Duration in whole seconds: the millisecond difference is
                                    // cast to int, then divided, so 90,500 ms gives 90.
                                    ttinfo.retryCount = (int) (new Date().getTime() - ttinfo.lastTime) / 1000;
                                }

                                // Entries with key 0 never join callList but still leave
                                // pendingCalls. An active entry goes to the front, the local
                                // number's to index 1 (index 0 if the list is empty), others to
                                // the end.
                                if (ttinfo.key != 0) {
                                    if (ttinfo.active) {
                                        callList.add(0, ttinfo);
                                    } else if (ttinfo.key == DataUtil.phoneNumberToLong(localNumber)){
                                        if (callList.size() > 0) {
                                            callList.add(1, ttinfo);
                                        }else{
                                            callList.add(0, ttinfo);
                                        }
                                    } else {
                                        callList.add(ttinfo);
                                    }
                                }
                                // The set is changed directly and the loop breaks at once, so the
                                // iterator is never advanced after the removal.
                                pendingCalls.remove(ttinfo);
                            }
                            break;
                        }
                    }
                } else {

                    // A number not seeded by onUpdate joins as a pending channel-2 member; even a
                    // final direction here only adds it, and its duration is settled in isFlagSet.
                    callInfo = new SessionRecord();
                    callInfo.sessionId = currentRecord.createTime;
                    callInfo.key = DataUtil
                            .phoneNumberToLong(memberCall.number);
                    callInfo.channel = 2;
                    if (memberCall.direction == 8) {
                        callInfo.lastTime = new Date().getTime();
                    }
                    pendingCalls.add(callInfo);
                }
            }
        }
    }

    @Override
    public boolean isFlagSet(int updateFlag) {
		boolean isFlag = false;
        // Runs only after onUpdate set a non-zero groupId; returns true on the first such call and
        // false on every later one.
        if (currentRecord != null && currentRecord.groupId != 0 && currentRecord.groupId != 0
                && callList != null && pendingCalls != null) {
        	if (finished) return isFlag;
        	finished = true;
            currentRecord.state = updateFlag;
			AppLogger.error(
					"TESTCALLINFO",
					"onDestory updateCalllogListTime size:"
							+ pendingCalls.size());
            // updateTime still 0 means onStart never ran, so startTime is used. Only for calColor
            // 1 and a flag other than 21 does memberCount become seconds since onUpdate and color
            // 3; otherwise memberCount stays 0.
            if (currentRecord.updateTime == 0) {
                currentRecord.updateTime = startTime;
                currentRecord.memberCount = 0;
                if (currentRecord.color == 1 && updateFlag != 21) {
                    currentRecord.memberCount = (int) (new Date()
                            .getTime() - currentRecord.updateTime) / 1000;
                    currentRecord.color = 3;
                    currentRecord.sortIndex = 1;
                }
            }
            Iterator iter = pendingCalls.iterator();
            while (iter.hasNext()) {
                SessionRecord ttinfo = (SessionRecord) iter
                        .next();
                // Flushes the entries still pending with the same duration rule and member order
                // as onBatch; an entry with no start time takes the record's updateTime and
                // duration 0. HashSet iteration order decides their relative placement.
                if (ttinfo.lastTime == 0) {
                    ttinfo.lastTime = currentRecord.updateTime;
                    ttinfo.retryCount = 0;
                } else {
                    ttinfo.retryCount = (int) (new Date().getTime() - ttinfo.lastTime) / 1000;
                }
                if (ttinfo.key != 0) {
                    if (ttinfo.active) {
                        callList.add(0, ttinfo);
                    } else if (ttinfo.key == DataUtil.phoneNumberToLong(localNumber)){
                        if (callList.size() > 0) {
                            callList.add(1, ttinfo);
                        }else{
                            callList.add(0, ttinfo);
                        }
                    } else {
                        callList.add(ttinfo);
                    }
                }
            }
            currentRecord.members = (ArrayList)callList;
			AppLogger.debug("TESTCALLINFO",
					"rcdTTCallInfo.mTTCallList= "
							+ currentRecord.members.size());
            DataCenter.writeCallLog(currentRecord);
            com.quararex.tt.newmessage.friendlist.CallRecorder.recordCall(currentRecord);
            isFlag = true;
        }
        return isFlag;
    }

    @Override
    public void onStop() {
        if (currentRecord != null) {
            if (currentRecord.updateTime != 0) {
                // Seconds since onStart's stamp, or 0 if onStart never ran; isFlagSet recomputes
                // memberCount when updateTime is still 0.
                currentRecord.memberCount = (int) (new Date().getTime() - currentRecord.updateTime) / 1000;
            } else {
                currentRecord.memberCount = 0;
            }
        }
    }

    @Override
    public boolean isReady() {
        // True once onStart has run against an existing record.
        return this.updated;
    }

    @Override
    public GroupRecord getCallLogEntry() {
        return currentRecord;
    }

}
