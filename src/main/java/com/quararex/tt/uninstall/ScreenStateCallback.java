package com.quararex.tt.uninstall;

/**
 * Receives screen state from ScreenStateWatcher.
 */
public interface ScreenStateCallback {
	public void onScreenOff();

	public void onScreenOn();
}
