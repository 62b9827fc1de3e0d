/*
 * Typed accessors over AppSettings storage for the call mode, the bind-phone flag, and an
 * assistant tip with its time, each under a fixed key with a default when unset.
 */
package com.quararex.tt.tp;

import com.quararex.tt.settings.AppSettings;

public class VoipSettings extends AppSettings {

	private static volatile VoipSettings instance;

	/**
	 * Double-checked locking on the volatile field creates one shared instance lazily.
	 */
	public static VoipSettings getInstance() {
		if (instance == null) {
			synchronized (VoipSettings.class) {
				if (instance == null) {
					instance = new VoipSettings();
				}
			}
		}
		return instance;
	}

	final String modeKey = "voip_call_mode";
	final String bindPhoneKey = "is_show_bindphone";
	final String assistantTipKey = "chatting_assistant_tip";
	final String assistantTipTimeKey = "chatting_assistant_tip_time";

	public void setAssistantTipTime(long time) {
		putLong(assistantTipTimeKey, time);
	}

	public void setAssistantTip(String tip) {
		putString(assistantTipKey, tip);
	}

	public void setCallMode(int mode) {
		putInt(modeKey, mode);
	}

	public void setShowBindPhone(boolean show) {
		putBoolean(bindPhoneKey, show);
	}

	public int getCallMode() {
		// An unset mode reads as 0, which the dispatcher treats as asking the user each time.
		return getInt(modeKey, 0);
	}

	public boolean isShowBindPhone() {
		return getBoolean(bindPhoneKey, false);
	}

	public String getAssistantTip() {
		return getString(assistantTipKey, "");
	}

	public long getAssistantTipTime() {
		return getLong(assistantTipTimeKey, 0l);
	}
}
