package com.quararex.tt.friend;

import android.view.View;

import com.quararex.tt.baseui.NumberPicker;
import com.quararex.tt.friend.setting.YinyuanSetting;

class BotherPeriodOkListener implements View.OnClickListener {

	final FriendSettingUsingActivity activity;
	final NumberPicker startPicker;
	final NumberPicker endPicker;

	BotherPeriodOkListener(FriendSettingUsingActivity activity, NumberPicker startPicker, NumberPicker endPicker) {
		this.activity = activity;
		this.startPicker = startPicker;
		this.endPicker = endPicker;
	}

	public void onClick(View v) {
		YinyuanSetting.setBotherPeriod(startPicker.getCurrent(), endPicker.getCurrent());
		activity.showBotherPeriod();
		activity.dismissDialog(18);
	}
}
