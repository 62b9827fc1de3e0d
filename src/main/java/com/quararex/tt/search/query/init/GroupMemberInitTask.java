/*
 * Seeds the index with group member lists: GroupDataProvider's map of group id to member list goes
 * to SearchIndex.insertGroupMembers, which writes at most one row per group. Nothing is inserted
 * when SearchCenter has no open index.
 */
package com.quararex.tt.search.query.init;

import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.search.db.SearchIndex;
import com.quararex.tt.search.engine.SearchCenter;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;

public class GroupMemberInitTask implements Runnable {

	@Override
	public void run() {
		AppLogger.debug("SearchCenter", "group member init run start");
		SearchIndex db = SearchCenter.getInstance().getDatabase();
		if (db != null) {
			HashMap map = GroupDataProvider.getMemberInfoMap();
			db.insertGroupMembers(map);
		}
		AppLogger.debug("SearchCenter", "group member init run finish");
	}
}
