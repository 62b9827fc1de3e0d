/*
 * Builds call-log records from call lifecycle callbacks and hands them to
 * MakeFriendYinyuanRequests as CallLogEntity rows. Per-call state lives in instance fields: onLoad
 * sets the peer, type and a start time; onBatch marks the call connected; onStop records the end
 * time; and isFlagSet assembles and saves a MediaRecord from these. MediaRecord fields are reused
 * under other names: startTime holds the peer id, duration the start timestamp, endTime the call
 * length, width the type and height the state. When the peer's user info is not cached, the record
 * is also queued in pendingRecords and a load is requested.
 */
package com.quararex.tt.friend.dataprovider;

import android.content.Context;

import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.dataprovider.FriendDataListener;
import com.quararex.tt.dataprovider.GroupRecord;
import com.quararex.tt.dataprovider.MediaRecord;
import com.quararex.tt.friend.cache.CallLogEntity;
import com.quararex.tt.makefriend.MakeFriendYinyuanRequests;
import com.quararex.tt.makefriend.task.FriendBlockHandler;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CallLogRecorder implements FriendDataListener{
	private long callStartTime = 0;
	private long callEndTime = 0;
	private long peerId = 0;
	private short callType = 0;
	private short callState = 0;
	private boolean callConnected = false;
	
	/**
	 * Static and shared by all instances, with no synchronization. Entries for a uid are dropped
	 * by removeCallLogRecords.
	 */
	private static List pendingRecords = new ArrayList();

	
	public static void removeCallLogRecords(long uid) {
		Iterator it = pendingRecords.iterator();
		while(it.hasNext()) {
			MediaRecord record = (MediaRecord) it.next();
			// Matches on startTime because that field carries the peer uid.
			if(record.startTime == uid) {
				it.remove();
			}
		}
	}

	/**
	 * Does nothing for uid 0. Otherwise it writes a record with length 0, the current time, type 3
	 * and state 1.
	 */
	public static void saveCallLog(long uid, boolean callConnected){
		if(uid != 0) {
			MediaRecord record = new MediaRecord();
			record.startTime = uid;
			record.endTime = 0;
			record.duration = new Date().getTime();
			record.width = 3;
			record.height = 1;

			if(callConnected){
				record.kind = 1;
			} else {
				record.kind = 0;
			}
			
			saveRecord(record);
			
			if(UserInfoInterface.getUserInfo(uid) == null) {
				pendingRecords.add(record);
				UserInfoInterface.loadUserInfosWithCallback(new long[]{uid}, new FriendBlockHandler());
			}
		}
	}
	
	public static void saveRecord(MediaRecord record) {
		writeRecord(record);
	}

	public static void writeRecord(MediaRecord record) {
		CallLogEntity rc = new CallLogEntity();
		rc.userId = record.startTime;
		rc.callTime = record.duration;
		rc.callPeriod = record.endTime;
		rc.callType = record.width;
		rc.missedRead = record.height;
		MakeFriendYinyuanRequests.addRecord(rc);
	}
	
	@Override
	public GroupRecord getCallLogEntry() {
		return null;
	}

	@Override
	public void onStart() {
		callStartTime = new Date().getTime();
		AppLogger.debug("MFRecorder", "setStartCallingTime "+callStartTime);
	}
	
	@Override
	public void onLoad(Context context, long id, int type, ArrayList arrays) {
		AppLogger.debug("MFRecorder", "initiCalllogRecorder");
		peerId = id;
		callType = (short)type;
		callStartTime = new Date().getTime();
	}
	
	@Override
	public void onUpdate(Context context, String sourceFilter, int typeFilter,
			ArrayList result, int dataResource) {
	}

	@Override
	public void onBatch(ArrayList result) {
        AppLogger.debug("MFRecorder", "updateCalllogRecorder");
		for(int i=0;i<result.size();i++) {
			CallEntry ge = (CallEntry) result.get(i);
			// Only the first matching entry (time equal to peerId, direction 8) has effect. It
			// restarts callStartTime at that moment and sets callEndTime equal to it, so the
			// length counts from this point and stays 0 unless onStop runs later.
			if(ge.time == peerId && ge.direction == 8 && !callConnected){
					callStartTime = new Date().getTime();
					callEndTime = callStartTime;
					callConnected = true;
			}
		}
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isFlagSet(int flag) {
		AppLogger.debug("MFRecorder", "achieveCalllogRecorder "+flag);
		// A type 1 call that never connected, with any flag other than 21, is saved as type 3 with
		// state 1.
		if(callType == 1 && flag!=21 && !callConnected) {
			callType = 3;
			callState = 1;
		}

		CallSession callController = CallCenter.getCallController();
		MediaRecord media = new MediaRecord();
		media.startTime = peerId;
		// For example, a connect at 1000 and onStop at 61000 store a length of 60000 ms.
		// Unconnected calls of other types store 0.
		if(callConnected || callType == 3){
			media.endTime = callEndTime - callStartTime;
		} else {
			media.endTime = 0;
		}
		media.duration = callStartTime;
		media.width = callType;
		media.height = callState;
		
		// kind comes from the call controller's current isConnected, not from the callConnected
		// field.
		if(callController.isConnected()){
			media.kind = 1;
		} else {
			media.kind = 0;
		}
		
		saveRecord(media);
		
		if(UserInfoInterface.getUserInfo(peerId) == null) {
			pendingRecords.add(media);
			UserInfoInterface.loadUserInfosWithCallback(new long[]{peerId}, new FriendBlockHandler());
		}
		
		return false;
	}

	@Override
	public void onStop() {
		AppLogger.debug("MFRecorder", "setEndCallingDuration");
		callEndTime = new Date().getTime();
	}
}
