/*
 * Keeps three friend settings in the "FriendConfig" shared preferences file and mirrors them in
 * fields. load copies the stored values into the fields, and each getter returns only its field,
 * so a getter reflects storage only after load or after its own setter has run. Each setter writes
 * one key with commit, which blocks until the write finishes, and then updates the field so later
 * reads agree with storage.
 */
package com.quararex.tt.friendmsg.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;

public class FriendConfigPrefs {

	int genderFilter;
	String lastUpdate;

	/**
	 * Before load runs this is false, while load falls back to true when the key is absent.
	 */
	boolean showClearTip;

	public FriendConfigPrefs() {
	}

	public void load(Context ctx) {
		// Preferences
		SharedPreferences prefs = TTApp.appContext.getSharedPreferences(
				"FriendConfig", Context.MODE_PRIVATE);
		genderFilter = prefs.getInt("GenderFilter", 0);
		lastUpdate = prefs.getString("LastUpdate", "");
		showClearTip = prefs.getBoolean("ShowClearTip", true);
	}

	public int getGenderFilter() {
		return genderFilter;
	}

	public void setGenderFilter(int v) {
		SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences(
				"FriendConfig", Context.MODE_PRIVATE).edit();
		editor.putInt("GenderFilter", v);
		editor.commit();
		genderFilter = v;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String date) {
		SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences(
				"FriendConfig", Context.MODE_PRIVATE).edit();
		editor.putString("LastUpdate", date);
		editor.commit();
		lastUpdate = date;
	}

	public boolean isShowClearTip() {
		return showClearTip;
	}

	public void setShowClearTip(boolean v) {
		SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences(
				"FriendConfig", Context.MODE_PRIVATE).edit();
		editor.putBoolean("ShowClearTip", v);
		editor.commit();
		showClearTip = v;
	}
}
