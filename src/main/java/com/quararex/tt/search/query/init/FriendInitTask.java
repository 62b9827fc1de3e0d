/*
 * Seeds the index with friends. It takes the friend list from MakeFriendUserListProvider, resolves
 * it to user records through UserInfoInterface and passes them to SearchIndex.insertFriends, which
 * replaces each friend's earlier rows. The work is skipped when SearchCenter holds no index.
 */
package com.quararex.tt.search.query.init;

import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.search.db.SearchIndex;
import com.quararex.tt.search.engine.SearchCenter;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class FriendInitTask implements Runnable {
	@Override
	public void run() {
		AppLogger.debug("SearchCenter", "friend init run start");
		SearchIndex db = SearchCenter.getInstance().getDatabase();
		if (db != null) {
			List arrayList = MakeFriendUserListProvider.getFriendList();
			ArrayList userList = UserInfoInterface.getUserInfos(arrayList);
			db.insertFriends(userList);
		}
		AppLogger.debug("SearchCenter", "friend init finish");
	}
}
