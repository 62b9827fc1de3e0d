/*
 * Sends one vote for a public account on its own thread. It sends the account id and the user's
 * own imid in an HTTP GET and parses the result. If vote settings are cached, it sets their
 * lastShownTime to the current time, whether or not the vote succeeded. It then posts the result
 * through FriendEvents.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.newmessage.dataprovider.PublicVoteProvider;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.util.HttpRequestUtil;
import com.quararex.tt.util.ParamList;

import java.util.Date;

class SendVoteThread extends Thread {

	final PublicMsgModule module;
	final long mpId;

	SendVoteThread(PublicMsgModule pub, String strName, long mpid) {
		super(strName);
		this.module = pub;
		this.mpId = mpid;
	}

	public void run() {
		ParamList vConds = new ParamList();
		vConds.put("mpid", String.valueOf(this.mpId));
		vConds.put("u",
				String.valueOf(MessageInterface.getSelfImid()));
		String strData = HttpRequestUtil.sendHttpGet(
				"http://api.mp.service.example/mp/vote", vConds);
		ResultFlag vResult = PublicMsgJsonParser.parseVoteResult(strData);

		PublicVoteProvider pp = PublicVoteProvider.getInstance();
		TimedConfig timer = pp.getVoteInfo(mpId);
		if (timer != null) {
			timer.lastShownTime = new Date().getTime();
			pp.setVoteInfo(mpId, timer);
		}

		FriendEvents.notifyPublicVote(mpId, vResult);
		super.run();
	}
}
