/*
 * Lazily created singleton for public-account messages and votes. requestVoteInfo and sendVote
 * each start a new named thread. loadPublicMsgDetail instead runs its HTTP GET on the calling
 * thread, parses the reply, stores the entries in NewsDb and reports the outcome through
 * AccountEvents.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.newmessage.db.NewsDb;
import com.quararex.tt.newmessage.event.AccountEvents;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.HttpRequestUtil;
import com.quararex.tt.util.ParamList;

import java.util.ArrayList;

public class PublicMsgModule {
	private static PublicMsgModule instance;

	public static PublicMsgModule getInstance() {
		if (instance == null) {
			instance = new PublicMsgModule();
		}
		return instance;
	}

	/**
	 * Each call starts its own thread; calls for the same mpid are not merged.
	 */
	public void requestVoteInfo(long mpid) {
		new VoteInfoThread(this, PublicMsgModule.class.getCanonicalName()
				+ "#getVoteInfo", mpid).start();
	}

	public void onVoteUpdate(long mpid, long voteid) {

	}

	/**
	 * Waits for the request on the calling thread. Result code 1 follows a bulk insert; code 2
	 * covers both an empty reply and a reply that parses to no entries.
	 */
	public void loadPublicMsgDetail(long fromId, boolean isGroup, long mpId,
			long msgId, long selfImid, long token) {

		AppLogger.debug("TTPublicModule", "getPublicMsgDetail mpid = " + mpId
				+ " msgid = " + msgId + " u = " + selfImid + " t = " + token);

		ParamList vConds = new ParamList();
		vConds.put("mpid", String.valueOf(mpId));
		vConds.put("msgid", String.valueOf(msgId));
		vConds.put("u", String.valueOf(selfImid));
		vConds.put("t", String.valueOf(token));
		String strContent = HttpRequestUtil.sendHttpGet(
				"http://api.mp.service.example/msg/getmsginfo", vConds);

		if (strContent != null && strContent.length() > 0) {
			ArrayList list = PublicMsgJsonParser.parsePublicMsgDetail(strContent);
			if (list != null && list.size() > 0) {
				NewsDb.getInstance().bulkInsertNews(list);
				AccountEvents.notifyMessage(fromId, isGroup, mpId, msgId,
						1);
			} else {
				AccountEvents.notifyMessage(fromId, isGroup, mpId, msgId,
						2);
			}
		} else {
			AccountEvents.notifyMessage(fromId, isGroup, mpId, msgId,
					2);
		}

		AppLogger.debug("TTPublicModule", "getPublicMsgDetail finish");
	}

	public void sendVote(long mpid) {
		new SendVoteThread(this, PublicMsgModule.class.getCanonicalName()
				+ "#sendVote", mpid).start();
	}
}
