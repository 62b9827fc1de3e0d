/*
 * Fetches a new app configuration in the background, sending the stored list time and the app
 * version code. It records the outcome with RequestThrottle under one shared key.
 */
package com.quararex.tt.sdk;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.RequestThrottle;

class RefreshAppListThread extends Thread {
	final AppListManager manager;
	
	RefreshAppListThread(AppListManager appListManager, String threadName) {
		super(threadName);
		this.manager = appListManager;
	}
	
	@Override
	public void run() {
		String listTime = manager.dataProvider.getListTime();
        String json = manager.appLoader.fetchAppConf(listTime, DataUtil.getAppVersionCode());
        // A null or empty reply is recorded as a failed attempt and leaves the list unchanged.
        if (json == null || json.length() == 0) {
        	RequestThrottle.updateTimestamp("ThirdAppModule.refreshAppList", false);
        	return;
        }
        
        // The stored JSON and the manager's apps list are replaced only when isValidResponse
        // returns false; in both cases the attempt is then recorded as a success.
        if (!manager.appLoader.isValidResponse(json)) {
        	manager.dataProvider.removeListData();
        	manager.dataProvider.setListData(json);
        	
        	manager.apps = manager.appLoader.parseRecommendList(json, true);
        }
        
        RequestThrottle.updateTimestamp("ThirdAppModule.refreshAppList", true);
	}
}
