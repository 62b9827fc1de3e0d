/*
 * Reports the content stage's result: the id map and bodies, or failure.
 */
package com.quararex.tt.chat.module.offline;

import java.util.HashMap;

public interface OfflineContentCallback {

	void onOfflineLoaded(HashMap idMap, HashMap contentMap);

	void onOfflineFailed();
}
