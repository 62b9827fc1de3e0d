package com.quararex.tt.friend.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;

/**
 * The switch and the bother-period hours in the "makefrienddb" preferences, the same keys and
 * defaults that FriendUtilProps.isYinyuanAllowed reads.
 */
public class YinyuanSetting {

	private static SharedPreferences prefs() {
		return TTApp.appContext.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE);
	}

	public static boolean isSwitchOn() {
		return prefs().getBoolean("yinyuanbotherswitch", true);
	}

	public static void setSwitchOn(boolean on) {
		prefs().edit().putBoolean("yinyuanbotherswitch", on).commit();
	}

	public static int getBotherStartHour() {
		return prefs().getInt("yinyuanbotherstart", 22);
	}

	public static int getBotherEndHour() {
		return prefs().getInt("yinyuanbotherend", 8);
	}

	public static void setBotherPeriod(int startHour, int endHour) {
		prefs().edit().putInt("yinyuanbotherstart", startHour).putInt("yinyuanbotherend", endHour).commit();
	}
}
