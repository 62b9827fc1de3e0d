/*
 * Wraps android.util.Log so that each message is bracketed and printed only while logIsOpen is
 * set. Once initLog has run, every verbose, info, debug or warning call is followed by a line
 * giving the total PSS of one looked-up process. initLog must run before any of those calls while
 * memory output is on, because they read the ActivityManager and pid it stores.
 */
package com.quararex.sdw.woa.util;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

public class LogUtil {
	public static boolean OUTPUT_MEMORY_INFO;
	public static boolean logIsOpen;
	public static final boolean TRACEVIEW_DBG = false;
	
	private static ActivityManager activityManager ;
	private static int pid;
	
	/**
	 * Walks the running processes and keeps the pid of the first one whose name equals the fixed
	 * name. If none matches, pid keeps its previous value, which is 0 at start. Memory output is
	 * switched on either way.
	 */
	public static void initLog(Context context) {
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo runningAppProcessInfo : procList) {
			if("com.quararex.youni".equals(runningAppProcessInfo.processName)) {
				pid = runningAppProcessInfo.pid;
				android.util.Log.i("LogUtil","pid="+pid);
				break;
			}
		}
		OUTPUT_MEMORY_INFO = true;
	}
	
	public static void v(String tag, String msg) {
		if (logIsOpen) {
			android.util.Log.v(tag, "[ " + msg + " ]");
		}
		
		if(OUTPUT_MEMORY_INFO) {
			android.util.Log.i(tag, "process com.quararex.youni mem:" + activityManager.getProcessMemoryInfo(new int[] {pid})[0].getTotalPss() +"KB");
		}
	}
	
	public static void i(String tag, String msg) {
		if (logIsOpen) {
			android.util.Log.i(tag, "[ " + msg + " ]");
		}
		
		if(OUTPUT_MEMORY_INFO) {
			android.util.Log.i(tag, "process com.quararex.youni mem:" + activityManager.getProcessMemoryInfo(new int[] {pid})[0].getTotalPss() +"KB");
		}
	}
	public static void d(String tag, String msg) {
		if (logIsOpen) {
			android.util.Log.d(tag, "[ " + msg + " ]");
		}
		
		if(OUTPUT_MEMORY_INFO) {
			android.util.Log.i(tag, "process com.quararex.youni mem:" + activityManager.getProcessMemoryInfo(new int[] {pid})[0].getTotalPss() +"KB");
		}
	}
	public static void w(String tag, String msg) {
		if (logIsOpen) {
			android.util.Log.w(tag, "[ " + msg + " ]");
		}
		
		if(OUTPUT_MEMORY_INFO) {
			android.util.Log.i(tag, "process com.quararex.youni mem:" + activityManager.getProcessMemoryInfo(new int[] {pid})[0].getTotalPss() +"KB");
		}
	}
	/**
	 * Unlike the other levels, errors never add the memory line.
	 */
	public static void e(String tag, String msg) {
		if (logIsOpen) {
			android.util.Log.e(tag, "[ " + msg + " ]");
		}
	}
	
	public static void DebugStart(String fileName) {
	}

	public static void DebugStop() {
	}
}
