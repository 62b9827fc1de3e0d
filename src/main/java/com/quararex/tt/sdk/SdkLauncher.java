package com.quararex.tt.sdk;

/**
 * Opens the app that an SDK card in a chat came from, by the app id that the card carries.
 */
public class SdkLauncher {

	public static void launch(int appId) {
		AppLauncher.launchById(appId);
	}
}
