/*
 * Process-wide singleton holding the VoIP switches, the two callback numbers and the time of the
 * last refresh. Each setter updates its field and then queues a delayed write under a numeric key,
 * which VoipConfigStore.setConfigValue maps to a table column. VoipConfigStore.loadConfig fills
 * the fields directly when loading. shouldUpdate decides when VoipApi fetches settings from the
 * server again.
 */
package com.quararex.tt.voip;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;

public class VoipConfig {
	static VoipConfig instance = null;

	public static String PREFS_NAME = "VoipConfig";

	String callbackNumber = "";
	String callbackNumber2 = "";
	boolean voipOpen = false;
	boolean translinkOpen = false;
	// Cache server's data feedback, affect the effective time
	boolean cacheEnabled = false;
	// Display VoIP outgoing number
	boolean showCallNumber = false;
	// Use VoIP over Wi-Fi only
	boolean wifiOnly = true;
	/**
	 * Seconds on the clock of DataUtil.currentTimeSeconds. It is 0 until loaded or set, which
	 * makes the first shouldUpdate return true.
	 */
	int updateTime = 0;

	public static VoipConfig getInstance() {
		if (instance == null)
			instance = new VoipConfig();
		return instance;
	}

	public void setUpdateTime(int t) {
		updateTime = t;
		DataCenter.setIntConfigDelayed(6, updateTime);
	}

	public void setCallbackNumbers(String n1, String n2) {
		// If either number is null, both fields and the stored values stay unchanged.
		if (n1 == null || n2 == null) {
			return;
		}
		callbackNumber = n1;
		callbackNumber2 = n2;

		DataCenter.setStringConfigDelayed(2, n1);
		DataCenter.setStringConfigDelayed(3, n2);
	}

	public void setCacheEnabled(boolean b) {
		cacheEnabled = b;
		DataCenter.setBooleanConfigDelayed(7, cacheEnabled);
	}

	public void setVoipFlags(boolean voipOpen, boolean translinkOpen) {
		this.voipOpen = voipOpen;
		this.translinkOpen = translinkOpen;

		DataCenter.setBooleanConfigDelayed(4, voipOpen);
		DataCenter.setBooleanConfigDelayed(8, translinkOpen);
	}

	boolean loadFromProvider() {
		VoipConfigStore.loadConfig(TTApp.appContext);
		return true;
	}

	public boolean isTranslinkOpen() {
		return translinkOpen;
	}

	public boolean isVoipOpen() {
		return voipOpen;
	}

	public boolean isShowCallNumber() {
		return showCallNumber;
	}

	public boolean isWifiOnly() {
		return wifiOnly;
	}

	public boolean shouldUpdate() {
		int now = DataUtil.currentTimeSeconds();

		int diff = now - this.updateTime;
		// Refreshes after one day, or after one minute when server data is not cached. Example:
		// cacheEnabled false and the last update 90 s ago gives true; cacheEnabled true with the
		// same 90 s gives false.
		if (diff > 86400 || (!cacheEnabled && diff > 60)) {
			setUpdateTime(DataUtil.currentTimeSeconds());
			return true;
		}
		return false;
	}

}
