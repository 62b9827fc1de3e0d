/*
 * Gets vote settings for one public account on its own thread. It reports the PublicVoteProvider
 * cache entry when that entry passes the priority check, and otherwise fetches fresh settings over
 * HTTP, caches them and reports them through FriendEvents.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.newmessage.dataprovider.PublicVoteProvider;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.util.HttpRequestUtil;
import com.quararex.tt.util.ParamList;
import com.quararex.tt.util.TimeFormatter;

import java.util.Date;

class VoteInfoThread extends Thread {

	final PublicMsgModule module;
	final long mpId;

	VoteInfoThread(PublicMsgModule pub, String strName, long mpId) {
		super(strName);
		this.module = pub;
		this.mpId = mpId;
	}

	public void run() {
		PublicVoteProvider pp = PublicVoteProvider.getInstance();
		TimedConfig timer = pp.getVoteInfo(mpId);
		long now = new Date().getTime();
		// Cached info is reported when daysBetween of its priority against now is at most 0.
		// Otherwise it is fetched again.
		if (timer != null
				&& TimeFormatter.daysBetween(timer.priority, now) <= 0) {
			FriendEvents.onEventGetVoteInfo(timer);
		} else {
			ParamList vConds = new ParamList();
			vConds.put("mpid", String.valueOf(this.mpId));
			String ret = HttpRequestUtil.sendHttpGet(
					"http://api.mp.service.example/mp/getinfo", vConds);

			TimedConfig vTimer = PublicMsgJsonParser.parseVoteInfo(ret);
			// A failed parse, or a reply for another account, sends no event and leaves the old
			// cache entry in place.
			if (vTimer != null && vTimer.id == this.mpId) {
				// Keeps lastShownTime across the refresh, so the record of when the vote was last
				// shown survives.
				if (timer != null)
					vTimer.lastShownTime = timer.lastShownTime;
				// priority is set to the fetch time, which the cache check compares with now on
				// the next run.
				vTimer.priority = new Date().getTime();
				pp.setVoteInfo(this.mpId, vTimer);
				FriendEvents.onEventGetVoteInfo(vTimer);
				super.run();
			}

		}
	}
}
