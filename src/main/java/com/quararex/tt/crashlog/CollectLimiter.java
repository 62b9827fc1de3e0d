/*
 * Decides, with counts kept in SharedPreferences so they persist across process restarts, whether
 * a crash or failure report may be uploaded and whether a crashed process may be killed rather
 * than passed to the previous handler. isNeedPostInfo allows up to maxPostCount posts and starts a
 * fresh count once more than postWindow seconds have passed since the last accepted post.
 * isNeedRestart allows up to maxRestartCount kills, each within restartWindow seconds of the one
 * before. Each accepted call writes its new count and the current time before returning true, so
 * every call consumes a slot.
 */
package com.quararex.tt.crashlog;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.AppLogger;

public class CollectLimiter {
	
	/**
	 * Posts allowed before a pause of more than postWindow seconds is needed; the window is
	 * measured in seconds.
	 */
	static int maxPostCount = 10;	//每个小时
	static int postWindow = 3600;	//时间窗时间
	
	static int restartWindow = 5*60;   //重启时间窗
	static int maxRestartCount = 5;		//重启时间窗的重启次数
	
	/**
	 * The stored count resets only when the gap since the last accepted post exceeds the window.
	 * Refused calls do not update posttime.
	 */
	public static boolean isNeedPostInfo(){
		boolean ret = false;
		int currentTime = DataUtil.currentTimeSeconds();
		
		SharedPreferences prefences = TTApp.appContext.getSharedPreferences("postinfo", Context.MODE_PRIVATE);
		int total = 0;
		int ptime = 0;
		
		if(prefences != null){
			total = prefences.getInt("postcount", 0);
			ptime = prefences.getInt("posttime", 0);		
		}else{
			AppLogger.error("CollectLog"," isNeedPostInfo " + prefences);
		}
		
		AppLogger.debug("CollectLog","isNeedPostInfo uTotalCount:" + total + " posttime:" + ptime);
		
		// Example: 10 stored posts, the last 100 s ago, is refused. The same 10 posts with the
		// last 3601 s ago pass, because the count is reset to 0 and then raised to 1.
		if(total<maxPostCount || currentTime - ptime > postWindow){
			SharedPreferences.Editor e = (TTApp.appContext.getSharedPreferences("postinfo", Context.MODE_PRIVATE)).edit();
			if(currentTime - ptime > postWindow){
				total = 0;
			}
			total ++;
			e.putInt("postcount", total);
			// posttime is refreshed on every accepted post, so the hour runs from the latest post,
			// not the first.
			e.putInt("posttime", currentTime);
			e.commit();
			ret = true;
		} else{
			AppLogger.error("CollectLog","isNeedPostInfo " + total);
		}
		return ret;
	}
	
	public static boolean isNeedRestart(){
		boolean ret = false;
		int currentTime = DataUtil.currentTimeSeconds();
		SharedPreferences prefences = TTApp.appContext
				.getSharedPreferences("restartinfo",
						Context.MODE_PRIVATE);
		int total = 0;
		int ptime = 0;

		if (prefences != null) {
			total = prefences.getInt("restartcount", 0);
			ptime = prefences.getInt("lastrestarttime", 0);
		} else {
			AppLogger.error("CollectLog", " isNeedRestart " + prefences);
		}

		// A gap of more than 300 s clears both stored values. The local ptime keeps the old time,
		// so the debug line below shows it.
		if ( (currentTime - ptime) > restartWindow) {
			SharedPreferences.Editor e = (TTApp.appContext.getSharedPreferences(
					"restartinfo", Context.MODE_PRIVATE)).edit();

			e.putInt("restartcount", 0);
			e.putInt("lastrestarttime", 0);
			total = 0;
			
			e.commit();
		}

		AppLogger.debug("CollectLog", "isNeedRestart uTotalCount:" + total
				+ " posttime:" + ptime);

		// Example: five crashes each within 300 s of the last fill the count, and the sixth
		// returns false. A crash 301 s later resets the count and is allowed.
		if (total < maxRestartCount) {
			SharedPreferences.Editor e = (TTApp.appContext.getSharedPreferences(
					"restartinfo", Context.MODE_PRIVATE)).edit();

			total++;
			e.putInt("restartcount", total);
			e.putInt("lastrestarttime", currentTime);
			e.commit();
			ret = true;
		} else {
			AppLogger.error("CollectLog", "isNeedPostInfo " + total);
		}
		return ret;
	}
}
