/*
 * Clears the send flag on a session when a SequenceInfo with seq 1 arrives, and tests whether a
 * message is in state 1.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.module.bean.SequenceInfo;

public class SysMsgHandler {

	private static void handleSysMessage(SequenceInfo info) {
		if (info.getSeq() == 1) {
			// The session is looked up by the event's time value with a second argument of 0; a
			// missing session is skipped.
			ChatMessageRecord sessionItem = ChatDataManager.getSessionByKey(
					info.getTime(), 0);
			if (sessionItem != null) {
				sessionItem.setSendFlag(0);
				ChatDataManager.saveSession(sessionItem);
			}
		}
	}

	public static boolean isActive(ChatMessage vo) {
		return vo != null && vo.getState() == 1;
	}

	public static void onEvent(Object notify) {
		// Any other event type, or null, is ignored.
		if(null!=notify && (notify instanceof SequenceInfo)){
			handleSysMessage((SequenceInfo)notify);
		}
	}
}
