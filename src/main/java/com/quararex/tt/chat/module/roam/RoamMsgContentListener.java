package com.quararex.tt.chat.module.roam;

import java.util.ArrayList;

/**
 * Receives the message details (MsgDetail) fetched for a list of single-chat message ids, or
 * onNoData when none could be fetched.
 */
public interface RoamMsgContentListener {
	void onIdsLoaded(ArrayList details);

	void onNoData();
}
