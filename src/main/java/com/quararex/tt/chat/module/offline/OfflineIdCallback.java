/*
 * Reports the id stage's result: the uid-to-entries map, or failure.
 */
package com.quararex.tt.chat.module.offline;

import java.util.HashMap;

public interface OfflineIdCallback {

	void onIdsLoaded(HashMap idMap);

	void onIdsFailed();
}
