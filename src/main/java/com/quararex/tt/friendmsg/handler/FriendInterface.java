/*
 * Posts friend-message requests to FriendMsgDispatcher as Bundles tagged with numeric codes.
 * notifyMsgType posts at once. requestMsgList returns false and posts nothing while chat is not
 * ready; otherwise it schedules code 84 after FriendDefaults.cacheMaxAgeSec.
 */
package com.quararex.tt.friendmsg.handler;

import android.os.Bundle;

import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;

public class FriendInterface {

	static String logTag = "FriendInterface";

	static public void notifyMsgType(long uSndaId, int nMsgType) {
		Bundle data = new Bundle();
		data.putLong("uSndaId", uSndaId);
		data.putInt("nMsgType", nMsgType);
		FriendMsgDispatcher.send(22, data);
	}

	public static boolean requestMsgList(int index, int count) {
		boolean result = true;

		if (FriendModule.isOnline() != 1) {
			result = false;
		} else {
			Bundle data = new Bundle();
			data.putInt("index", index);
			data.putInt("count", count);
			FriendMsgDispatcher.sendDelayed(84, data,
					FriendDefaults.cacheMaxAgeSec);
		}

		return result;
	}
}
