package com.quararex.tt.config;

import com.quararex.tt.voip.VoipApi;

/**
 * Whether the Tongbao (VoIP credit) entries are shown, and the page opened without an account.
 */
public class TongbaoFeatureSwitch {

	public static boolean isEnabled() {
		return VoipApi.isVoipOpen();
	}

	public static String getDefaultUrl() {
		return VoipApi.getServerUrl();
	}
}
