/*
 * Runs daily cleanup of cached picture files on external storage. runPeriodicCheck compares the
 * stored last-check time with now. Once TimeFormatter.daysBetween reports at least one day, it
 * saves the new time, deletes friend pictures matching no known uid and trims the SNS feed picture
 * cache. The time is kept in the "makefrienddb" preferences and mirrored in a static field, so
 * later calls skip the preference read.
 */
package com.quararex.tt.friend.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.PhotoProvider;
import com.quararex.tt.download.LastModifiedComparator;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.sns.module.FeedPicModule;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.PicFolderScanner;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 好友数据检查
 */
public class DataChecker {
	
	/**
	 * Zero means the stored value has not been loaded yet.
	 */
	private static long lastCheckTime = 0;
	
	public static void runPeriodicCheck() {
		long now = System.currentTimeMillis();
		int deltaDay = TimeFormatter.daysBetween(getLastCheckTime(), now);
		if(deltaDay>=1) {
			// Saved before the cleanup steps run, so an exception in them does not cause a retry
			// on the next call the same day.
			saveLastCheckTime(now);
			deleteOrphanPics();
			checkPhaseC();
			checkPhaseD();
			checkPhaseE();
	
			deleteUselessSnsPics();//删除一些无用的SNS图片缓存
		}
	}
	
	private static void saveLastCheckTime(long time) {
		AppLogger.debug("DataChecker", "setLastSubmitTime = "+time);
		SharedPreferences sharedPreferences = TTApp.appContext.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("frienddatacheck",time);
		editor.commit();
		lastCheckTime = time;
	}
	
	/**
	 * With no stored value it stores the current time, so the first cleanup happens a day after
	 * first use rather than immediately.
	 */
	private static long getLastCheckTime() {
		long time = 0;
		if(lastCheckTime!=0) {
			time = lastCheckTime;
		} else {
			SharedPreferences sharedPreferences = TTApp.appContext.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE);
			try {
				time = sharedPreferences.getLong("frienddatacheck", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(time==0) {
				time = System.currentTimeMillis();
				saveLastCheckTime(time);
			}
			lastCheckTime = time;
		}
		return time;
	}
	
	/**
	 * 删除无用的照片
	 */
	private static void deleteOrphanPics() {
		// Skips everything when 100 or fewer pictures exist. A ".temp" file is always deleted. Any
		// other file is kept only if its path contains the md5 hex of some type 1 uid: uid 123
		// keeps paths containing md5Hex("123").
		if(SystemUtils.isExternalStorageMounted()) {
			PicFolderScanner scanner = new PicFolderScanner(TTApp.appContext);
			scanner.scan(SndaTTService.mfDateProvider.getPicDir());
			if(scanner.picPaths.size()<=100)
				return;
			
			ArrayList<Long> uids = PhotoProvider.getUidsWithType((byte) 1);
			ArrayList<String> md5list = new ArrayList<String>();
			for(Long id : uids) {
				if(id!=null) {
					String md5 = SystemUtils.md5Hex(String.valueOf(id));
					if(md5!=null && md5.length()>0)
						md5list.add(md5);
				}
			}
			
			for(String path : (ArrayList<String>) scanner.picPaths) {
				// Null paths and paths of four characters or fewer are left alone.
				if(path!=null && path.length()>4) {
					if(path.endsWith(".temp")) {
						AppLogger.debug("DataChecker", "delpic "+path);
						SystemUtils.deleteFile(path);
						continue;
					}
					
					boolean has = false;
					for(String md5 : md5list) {
						if(md5!=null && path.contains(md5)) {
							has = true;
							break;
						}
					}
					
					if(!has) {
						AppLogger.debug("DataChecker", "delpic "+path);
						SystemUtils.deleteFile(path);
					}
				}
			}
		}
	}
	
	private static void checkPhaseC() {
	}

	private static void checkPhaseD() {
	}

	private static void checkPhaseE() {
	}
	
	/**
	 * Acts only when there are more than 500 files. It sorts them with LastModifiedComparator and
	 * deletes the first half: 600 files lose 300. Any exception ends the trim silently.
	 */
	private static void deleteUselessSnsPics(){
		AppLogger.debug("DataChecker", "checkUselessSnsPic");
		if(SystemUtils.isExternalStorageMounted()){
			try{
				PicFolderScanner scanner = new PicFolderScanner(TTApp.appContext);
				scanner.scan(FeedPicModule.getInstance().getPicDir());
				if(scanner.files==null || scanner.files.size()<=500)
					return;
				
				LastModifiedComparator comparator = new LastModifiedComparator();
				Collections.sort(scanner.files, comparator);
				for(int i = 0; i < scanner.files.size()/2; i++)
					((File) scanner.files.get(i)).delete();
				
			}catch (Exception e) {
			}
		}
	}
}
