package com.quararex.tt.chat.module.offline;

import java.util.ArrayList;

/**
 * Result of the uid stage. The list holds distinct nonzero uins.
 */
public interface OfflineUidCallback {

	void onUidsLoaded(ArrayList uidList);

	void onUidsFailed();
}
