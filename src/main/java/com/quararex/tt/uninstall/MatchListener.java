package com.quararex.tt.uninstall;

/**
 * Called on the watcher's reader thread for each matching line.
 */
public interface MatchListener {
	public void onMatch(String packageName);
}
