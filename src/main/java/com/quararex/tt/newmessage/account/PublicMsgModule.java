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
	 * The request runs on its own named thread, not the caller's.
	 */
	public void requestVoteInfo(long mpid) {
		new VoteInfoThread(this, PublicMsgModule.class.getCanonicalName()
				+ "#getVoteInfo", mpid).start();
	}

	public void onVoteUpdate(long mpid, long voteid) {

	}

	/**
	 * The request, parsing and insert all run on the calling thread. The notification carries 1
	 * when entries were stored, and 2 for an empty response or nothing parsed.
	 */
	public void loadPublicMsgDetail(long msgId, boolean isFriend, long mpId,
			long fromMsg, long toMpId, long toMsgId) {

		AppLogger.debug("TTPublicModule", "getPublicMsgDetail mpid = " + mpId
				+ " msgid = " + fromMsg + " u = " + toMpId + " t = " + toMsgId);

		ParamList vConds = new ParamList();
		vConds.put("mpid", String.valueOf(mpId));
		vConds.put("msgid", String.valueOf(fromMsg));
		vConds.put("u", String.valueOf(toMpId));
		vConds.put("t", String.valueOf(toMsgId));
		String strContent = HttpRequestUtil.sendHttpGet(
				"http://api.mp.service.example/msg/getmsginfo", vConds);

		if (strContent != null && strContent.length() > 0) {
			ArrayList list = PublicMsgJsonParser.parsePublicMsgDetail(strContent);
			if (list != null && list.size() > 0) {
				NewsDb.getInstance().bulkInsertNews(list);
				AccountEvents.notifyMessage(msgId, isFriend, mpId, fromMsg,
						1);
			} else {
				AccountEvents.notifyMessage(msgId, isFriend, mpId, fromMsg,
						2);
			}
		} else {
			AccountEvents.notifyMessage(msgId, isFriend, mpId, fromMsg,
					2);
		}

		AppLogger.debug("TTPublicModule", "getPublicMsgDetail finish");
	}

	/**
	 * The vote is sent on its own named thread.
	 */
	public void sendVote(long mpid) {
		new SendVoteThread(this, PublicMsgModule.class.getCanonicalName()
				+ "#sendVote", mpid).start();
	}
}
