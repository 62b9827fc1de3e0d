/*
 * Receives the time picked for the start of the do-not-disturb period. It stores the hour and
 * minute in the settings activity's fields, shows them formatted in the start label, and saves
 * both to FriendSettings.
 */
package com.quararex.tt.newmessage.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.SystemUtils;

/**
 * 免打扰开始时间设置
 */
class BeginTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SettingMsgActivity activity;

	BeginTimeSetListener(SettingMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		// Writing the values back into the activity makes the next start-time dialog open at this
		// time.
		activity.beginHour = hour; 
		activity.beginMinute = minute;
		activity.botherBeginText.setText(SystemUtils
				.formatTime(activity.beginHour, activity.beginMinute));
		FriendSettings.getInstance()
				.setMsgNoDisturbBeginHour(activity.beginHour);
		FriendSettings.getInstance().setMsgNoDisturbBeginMinute(
				activity.beginMinute);
	}
}
