/*
 * Seeds the index with stored chat messages. It fetches messages from ChatMessageFacade for the
 * two type arguments 0 and 1, merges the non-null lists and bulk-inserts them with
 * SearchIndex.insertChats. It does nothing when SearchCenter has no open index, and it adds rows
 * without clearing earlier ones.
 */
package com.quararex.tt.search.query.init;

import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.search.db.SearchIndex;
import com.quararex.tt.search.engine.SearchCenter;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public final class ChatInitTask implements Runnable {
	@Override
	public void run() {
		AppLogger.debug("SearchCenter", "chat init run start");
		SearchIndex db = SearchCenter.getInstance().getDatabase();
		if (db == null)
			return;
		ArrayList arrayList = ChatMessageFacade.getMessagesByTypes(
				0, new Short[] {});
		ArrayList arrayList2 = ChatMessageFacade.getMessagesByTypes(
				1, new Short[] {});
		ArrayList list = new ArrayList();
		if (arrayList != null)
			list.addAll(arrayList);
		if (arrayList2 != null)
			list.addAll(arrayList2);

		db.insertChats(list);
		AppLogger.debug("SearchCenter", "chat init run finish");
	}
}
