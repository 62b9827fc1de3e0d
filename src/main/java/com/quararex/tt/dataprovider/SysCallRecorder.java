/*
 * Keeps two system-call counters and the last submission time in the private "data"
 * SharedPreferences. Once TimeFormatter.daysBetween reports at least a day since the last
 * submission, it sends the counters through the message center. getInstance builds one shared
 * recorder whose initData caches the submit time in lastSubmitTime, and setLastSubmitTime keeps
 * that cache equal to the stored value. duringCall is memory-only state shared with
 * CallUtil.makeSysCall, which sets it and counts one call per flagged period.
 */
package com.quararex.tt.dataprovider;

import android.content.SharedPreferences;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.MessageCenter$SysCallStatistic;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.TimeFormatter;

public class SysCallRecorder {

	private static SysCallRecorder instance = null;

	private final int version = 1;
	private final String prefsName = "data";
	private final String ttMakeSysCallKey = "ttmakesyscall";
	private final String sysMakeSysCallKey = "sysmakesyscall";
	private final String lastSubmitKey = "lastsubmitsyscalltime";
	
	/**
	 * Start of the next statistic window, in System.currentTimeMillis terms; set only by initData
	 * and setLastSubmitTime.
	 */
	private long lastSubmitTime;

	/**
	 * Not persisted, so it starts false again after a process restart.
	 */
	private boolean duringCall = false;

	public SysCallRecorder() {
		
	}

	/**
	 * The first call creates the instance and runs initData, which seeds the stored submit time if
	 * none exists.
	 */
	public static SysCallRecorder getInstance() {
		if (instance == null) {
			instance = new SysCallRecorder();
			instance.initData();
		}

		return instance;
	}

	private void setTTMakeSysCallCount(long value) {
		AppLogger.debug("SysCallRecorder", "setTTMakeSysCallCount = " + value);
		// Mode 0 is MODE_PRIVATE; commit writes synchronously on the calling thread.
		SharedPreferences preferences = TTApp.appContext.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(ttMakeSysCallKey, value);
		editor.commit();
	}

	private void setSysMakeSysCallCount(long value) {
		AppLogger.debug("SysCallRecorder", "setSysMakeSysCallCount = " + value);
		SharedPreferences preferences = TTApp.appContext.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(sysMakeSysCallKey, value);
		editor.commit();
	}

	private void setLastSubmitTime(long value) {
		AppLogger.debug("SysCallRecorder", "setLastSubmitTime = " + value);
		SharedPreferences preferences = TTApp.appContext.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(lastSubmitKey, value);
		editor.commit();
		lastSubmitTime = value;
	}

	private void initData() {
		AppLogger.debug("SysCallRecorder", "initData");
		lastSubmitTime = getLastSubmitTime();
	}

	private void clearTTMakeSysCallCount() {
		AppLogger.debug("SysCallRecorder", "clearTTMakeSysCallCount");
		setTTMakeSysCallCount(0);
	}

	private void clearSysMakeSysCallCount() {
		AppLogger.debug("SysCallRecorder", "clearSysMakeSysCallCount");
		setSysMakeSysCallCount(0);
	}

	private long getTTMakeSysCallCount() {
		AppLogger.debug("SysCallRecorder", "getTTMakeSysCallCount");
		SharedPreferences preferences = TTApp.appContext.getSharedPreferences(prefsName, 0);
		long ret = 0;
		try {
			// A value stored under this key with another type makes getLong throw
			// ClassCastException, which the catch turns into 0.
			ret = preferences.getLong(ttMakeSysCallKey, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private long getSysMakeSysCallCount() {
		AppLogger.debug("SysCallRecorder", "getSysMakeSysCallCount");
		SharedPreferences preferences = TTApp.appContext.getSharedPreferences(prefsName, 0);
		long ret = 0;
		try {
			ret = preferences.getLong(sysMakeSysCallKey, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private long getLastSubmitTime() {
		AppLogger.debug("SysCallRecorder", "getLastSubmitTime");
		SharedPreferences preferences = TTApp.appContext.getSharedPreferences(prefsName, 0);
		
		long ret = 0;
		try {
			ret = preferences.getLong(lastSubmitKey, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 0 means nothing was stored or the read failed. Storing now starts the first window at
		// first use, so nothing is submitted until a day after it.
		if(ret == 0) {
			ret = System.currentTimeMillis();
			setLastSubmitTime(ret);
		}
		
		return ret;
	}
	
	public void setDuringCall(boolean value) {
		AppLogger.debug("SysCallRecorder", "setIsDuringCall = " + value);
		duringCall = value;
	}
	
	public boolean isDuringCall() {
		AppLogger.debug("SysCallRecorder", "getIsDuringCall = " + duringCall);
		return duringCall;
	}

	public void addTTMakeSysCallCount() {
		AppLogger.debug("SysCallRecorder", "addTTMakeSysCallCount");
		// Reads the stored count and commits count + 1, e.g. 4 becomes 5.
		long count = getTTMakeSysCallCount();
		setTTMakeSysCallCount(count + 1);
	}

	public void addSysMakeSysCallCount() {
		AppLogger.debug("SysCallRecorder", "addSysMakeSysCallCount");
		long count = getSysMakeSysCallCount();
		setSysMakeSysCallCount(count + 1);
	}
	
	/**
	 * Returns at once unless at least one day has passed since lastSubmitTime. When not logged in,
	 * nothing is sent or reset, so the counts keep growing and the next submission covers the
	 * longer span.
	 */
	public void checkToSubmitSysCallStatistic() {
		long end = System.currentTimeMillis();
		long start = lastSubmitTime;
		
		if(TimeFormatter.daysBetween(start, end) < 1) return;
		
		AppLogger.debug("SysCallRecorder", "ready to checkToSubmitSysCallStatistic");
		
		if (MessageInterface.isFriLoggedIn()) 
		{
			// send it to msg
			MessageCenter$SysCallStatistic scs = new MessageCenter$SysCallStatistic();
			scs.uStartTime = start;
			scs.uEndTime = end;
			scs.uTTMakeSysCallCount = getTTMakeSysCallCount();
			scs.uSysMakeSysCallCount = getSysMakeSysCallCount();

			SndaTTService.msgCenter.SubmitSysCallStatistic(scs);
			
			// Moving the start to end makes the next window begin exactly where this one stopped;
			// both counters are then zeroed.
			setLastSubmitTime(end);
			
			clearTTMakeSysCallCount();
			clearSysMakeSysCallCount();
		}
	}
}
