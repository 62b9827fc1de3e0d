package com.quararex.tt.chat.module.roam;

import java.util.ArrayList;

/**
 * Receives the message details (MsgDetail) fetched for a list of single-chat message ids, or null
 * when the fetch failed.
 */
public interface RoamMsgContentListener {
	void onIdsLoaded(ArrayList details);
}
