/*
 * Trims the on-disk Weibo picture caches at most once every seven days. runPeriodicCheck compares
 * the current time against a last-check time held both in a static field and in shared
 * preferences, and records the new time before doing anything else. Then, if external storage is
 * mounted, it scans the thumbnail and middle folders and halves each folder that holds more than
 * 100 files. The very first check only stores the current time, so no cleaning happens until seven
 * days later.
 */
package com.quararex.tt.weibo.api;

import android.content.SharedPreferences;

import com.quararex.tt.TTApp;
import com.quararex.tt.download.LastModifiedComparator;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.PicFolderScanner;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.TimeFormatter;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PicCacheChecker {
	
	
	private static long lastSubmitTime = 0;
	
	public static void runPeriodicCheck() {
		long currentTime = System.currentTimeMillis();

		long days = TimeFormatter.daysBetween(getLastSubmitTime(), currentTime);
		if (days >= 7) {
			// Stored even when storage turns out to be unmounted, so the next attempt waits
			// another seven days.
			setLastSubmitTime(currentTime);
			if (SystemUtils.isExternalStorageMounted()) {
				cleanThumbPics();
				cleanMiddlePics();
			}
		}
	}
	
	//重设时间间隔
	private static void setLastSubmitTime(long lastTime) {
		AppLogger.debug("WeiboDataChecker", "setLastSubmitTime = " + lastTime);

		SharedPreferences sharedPref = TTApp.appContext.getSharedPreferences("makefrienddb", 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong("weibopiccheck", lastTime);
		editor.commit();
		
		PicCacheChecker.lastSubmitTime = lastTime;
	}
	
	//delete half files.
	private static void deleteHalfFiles(List list){
		try {
			Collections.sort(list, new LastModifiedComparator());
			File[] toBeDeleted = (File[]) list.toArray(new File[list.size()]);
	        // Deletes indices 0 to length/2 - 1 in LastModifiedComparator order: 101 files lose 50
	        // and keep 51.
	        for (int i = 0; i < toBeDeleted.length / 2; ++i) {
	            toBeDeleted[i].delete();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//清理多余的缩略图片
	private static void cleanThumbPics() {

		AppLogger.debug("WeiboDataChecker", "checkUselessThumbPic");

		PicFolderScanner scanner = new PicFolderScanner(TTApp.appContext);
		scanner.scan(WeiboHttp.getPicDir(false));
		// A folder with exactly 100 files is left alone; it takes 101 or more to trigger deletion.
		if (scanner.files != null && scanner.files.size() > 100) {
			deleteHalfFiles(scanner.files);
		}
		
		
	}
	
	private static void cleanMiddlePics() {

		AppLogger.debug("WeiboDataChecker", "checkUselessMiddlePic");

		PicFolderScanner scanner = new PicFolderScanner(TTApp.appContext);
		scanner.scan(WeiboHttp.getPicDir(true));
		if (scanner.files != null && scanner.files.size() > 100) {
			deleteHalfFiles(scanner.files);
		}
		
	}
	
	private static long getLastSubmitTime() {
		long time = 0;
		
		// The static copy spares a preferences read once loaded; 0 means not loaded yet.
		if (lastSubmitTime != 0) {
			time = lastSubmitTime;
		}else {
			SharedPreferences shared = TTApp.appContext.getSharedPreferences("makefrienddb", 0);
			try {
				time = shared.getLong("weibopiccheck", 0);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// No stored time means a first run, which stores now, so runPeriodicCheck sees 0 days.
			if (time == 0) {
				time = System.currentTimeMillis();
				setLastSubmitTime(time);
			}
			
			lastSubmitTime = time;
			
		}

		return time;
	}
	
}
