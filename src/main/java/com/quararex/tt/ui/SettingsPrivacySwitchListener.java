/*
 * Applies SettingsPrivacyActivity's switch to two AppSettings values at once.
 */
package com.quararex.tt.ui;

import com.quararex.tt.settings.AppSettings;

class SettingsPrivacySwitchListener
	implements com.quararex.tt.baseui.SlipButton.OnSwitchListener
{

	@Override
	public void onSwitched(boolean flag)
	{
		AppSettings.getInstance().setShowHiTip(flag);
		// flag ^ true is the negation of flag, so switching on enables the hi tip and turns
		// crank-call prevention off, and the reverse.
		AppSettings.getInstance().setPreventCrankCall(flag ^ true);
	}

	final SettingsPrivacyActivity activity;

	SettingsPrivacySwitchListener(SettingsPrivacyActivity settingsprivacyactivity)
	{
		super();
		activity = settingsprivacyactivity;
	}
}
