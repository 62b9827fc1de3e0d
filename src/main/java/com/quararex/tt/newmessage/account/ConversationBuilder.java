/*
 * Turns a vector of raw items into list rows. NewsMessageInfo.buildNewsList parses the items, some
 * entries are filtered out, and each remaining entry is wrapped together with a flag that is true
 * when its contentId is in DataCenter's online-friend set.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class ConversationBuilder {
	public NewsMessageInfo entry;
	public boolean isFriend;

	public static ArrayList buildList(Vector vector) {
		ArrayList list = new ArrayList();

		ArrayList newsInfos = new ArrayList();
		newsInfos = NewsMessageInfo.buildNewsList(vector);
		if (newsInfos != null) {
			HashSet onlineFriends = DataCenter.getOnlineFriendSet();
			Iterator iterator = newsInfos.iterator();
			while (iterator.hasNext()) {

				NewsMessageInfo newsMsg = (NewsMessageInfo) iterator.next();

				// Drops null entries, entries whose normalised content equals the user's own
				// number, and any entry with msgId 10000.
				if ((newsMsg != null)
						&& (!DataUtil
								.normalizePhoneNumber(newsMsg.content)
								.equals(AppPreferences.getInstance()
										.getOwnNumber(TTApp.appContext)))&&(newsMsg.msgId != 10000L)) {

					ConversationBuilder item = new ConversationBuilder();
					
					item.entry = newsMsg;
					item.isFriend = onlineFriends.contains(newsMsg.contentId);
					list.add(item);
				}
			}
		}
		return list;
	}
}
