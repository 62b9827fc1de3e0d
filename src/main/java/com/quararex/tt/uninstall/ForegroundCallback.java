package com.quararex.tt.uninstall;

/**
 * Both methods are called on the watcher's polling thread.
 */
public interface ForegroundCallback {
	public void onForeground(String packageName);

	public void onBackground(String packageName);
}
