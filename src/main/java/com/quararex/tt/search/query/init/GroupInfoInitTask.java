/*
 * Seeds the index with group names by passing every group from GroupDataProvider to
 * SearchIndex.insertGroups. The work is skipped when SearchCenter has no index, though both log
 * lines are still written.
 */
package com.quararex.tt.search.query.init;

import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.search.db.SearchIndex;
import com.quararex.tt.search.engine.SearchCenter;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class GroupInfoInitTask implements Runnable {
	@Override
	public void run() {
		AppLogger.debug("SearchCenter", "group info init run start");
		SearchIndex db = SearchCenter.getInstance().getDatabase();
		if (db != null) {
			ArrayList list = GroupDataProvider.getAllGroups();
			db.insertGroups(list);
		}
		AppLogger.debug("SearchCenter", "group info init run finish");
	}
}
