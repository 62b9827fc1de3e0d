/*
 * Holds one access point's BSSID, signal level and SSID. Ordering is by level, strongest first,
 * while equality and hashing use only SSID and level.
 */
package com.quararex.tt.LBSUtil;

import android.net.wifi.ScanResult;

public class WifiTowerInfo implements Comparable {
	String bssid;
	int level;
	String ssid;

	WifiTowerInfo(String bssid, int level, String ssid) {
		this.bssid = bssid;
		this.level = level;
		this.ssid = ssid;
	}
	
	WifiTowerInfo(ScanResult paramScanResult) {
		bssid = paramScanResult.BSSID;
		ssid = paramScanResult.SSID;
		level = paramScanResult.level;
	}

	public int compareLevel(WifiTowerInfo other) {
		boolean flag = false;
		if (other == null)
			flag = true;
		// other.level minus level sorts stronger signals first: this at -50 and other at -70 gives
		// -20. A null other gives 1.
		return flag ? 1 : other.level - level;
	}

	@Override
	public int compareTo(Object paramObject) {
		return compareLevel((WifiTowerInfo) paramObject);
	}

	@Override
	public boolean equals(Object paramObject) {
		boolean flag = true;
		if (paramObject == this)
			flag = true;
		else if (!(paramObject instanceof WifiTowerInfo))
			flag = false;
		else {
			WifiTowerInfo localWifiTowerInfo = (WifiTowerInfo) paramObject;
			// BSSID is ignored, so two access points with the same SSID and level are equal, which
			// matches hashCode.
			if (localWifiTowerInfo.level != level
					|| !localWifiTowerInfo.ssid.equals(ssid))
				flag = false;
		}

		return flag;
	}

	@Override
	public int hashCode() {
		return ssid.hashCode() ^ level;
	}
}
