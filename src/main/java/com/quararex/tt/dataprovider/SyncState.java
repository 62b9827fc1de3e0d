/*
 * Counters and a last sync time, all starting at zero; reset does nothing.
 */
package com.quararex.tt.dataprovider;

public class SyncState {
	int count = 0;
	int pending = 0;
	long lastSync = 0;

	public void reset() {
	}
}
