/*
 * Receives the time picked for the end of the do-not-disturb period, in the same way as the
 * start-time listener: it stores the hour and minute in the activity, shows them formatted and
 * saves them to FriendSettings.
 */
package com.quararex.tt.newmessage.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.SystemUtils;

/**
 * 免打扰结束时间设置
 */
class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SettingMsgActivity activity;

	EndTimeSetListener(SettingMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Kept on the activity so the next end-time dialog opens at the chosen time.
		activity.endHour = hourOfDay;
		activity.endMinute = minute;
		activity.botherEndText.setText(SystemUtils
				.formatTime(activity.endHour, activity.endMinute));
		FriendSettings.getInstance()
				.setMsgNoDisturbEndHour(activity.endHour);
		FriendSettings.getInstance().setMsgNoDisturbEndMinute(
				activity.endMinute);
	}
}
