/*
 * Keeps one lazily created, shared list of app entries, parsed on first use from the JSON stored
 * in AppFileCache, and answers id lookups against it. refreshAppList hands the reload to
 * RefreshAppListThread, which uses dataProvider and appLoader and may replace apps.
 */
package com.quararex.tt.sdk;

import com.quararex.tt.friend.dataprovider.AppFileCache;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.friend.dataprovider.AppRequestData;
import com.quararex.tt.sns.module.SnsPermissionModule;

import java.util.ArrayList;

public class AppListManager {
	private static AppListManager instance;
	AppFileCache dataProvider = AppFileCache.getInstance();
	AppRequestData appLoader;
	/**
	 * Raw list holding AppItem objects; null entries are skipped when searching.
	 */
	ArrayList apps;
	
	private AppListManager() {
		String json = dataProvider.getListData();
		appLoader = new AppRequestData();
		apps = appLoader.parseRecommendList(json, false);
	}
	
	public static AppListManager getInstance() {
		if (instance == null) {
			instance = new AppListManager();
		}
		
		return instance;
	}
	
	/**
	 * Scans in order and returns the first entry with a matching id, or null when the list is null
	 * or has no match.
	 */
	public AppItem findApp(long appId) {
		if (apps != null) {
			for (Object object : apps) {
				AppItem appItem = (AppItem) object;
				if (appItem != null && appItem.getId() == appId) {
					return appItem;
				}
			}
		}
		
		return null;
	}
	
	public String getPackageName(long appId) {
		AppItem appItem = findApp(appId);
		// The entry's name is what callers use as the package name.
		return appItem != null ? appItem.getName() : null;
	}
	
	public void refreshAppList() {
		// Returns at once; the list may change later on the new thread.
		new RefreshAppListThread(this, SnsPermissionModule.class.getCanonicalName() +  "#refreshAppList").start();
	}
}
