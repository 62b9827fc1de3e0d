/*
 * Settings screen for the match-making feature: it shows the profile completeness rate, an on/off
 * switch and the bother-period row, and links to the card and blacklist screens. The switch state
 * read from YinyuanSetting decides whether the period row is shown. Tapping that row opens a
 * dialog whose two hour pickers, limited to 0 to 23, start from the stored start and end hours.
 */
package com.quararex.tt.friend;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.NumberPicker;
import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.friend.util.ProfileCompleteness;
import com.quararex.tt.friend.setting.YinyuanSetting;
import com.quararex.tt.ui.BaseTTActivity;

public class FriendSettingUsingActivity extends BaseTTActivity implements
		View.OnClickListener {

	private TextView completeRateText;
	private SlipButton switchButton;
	private RelativeLayout switchLayout;
	private RelativeLayout durationLayout;
	private TextView durationText;

	/**
	 * Recalculated on each resume so the rate reflects edits made on screens opened from here.
	 */
	private void showCompleteRate() {
		final int rate = ProfileCompleteness.calculate(this);
		completeRateText.setText(getString(R.string.friend_complete_rate, rate));
	}

	/**
	 * When on, the switch row takes the top-of-group background and the period row below it
	 * appears; when off, the row stands alone and the period row is hidden.
	 */
	final void updateSwitchState(boolean switchOn) {
		if (switchOn) {
			switchLayout.setBackgroundResource(R.drawable.setting_top);
			durationLayout.setVisibility(View.VISIBLE);
		} else {
			switchLayout.setBackgroundResource(R.drawable.setting_single);
			durationLayout.setVisibility(View.GONE);
		}
	}

	private void initSwitch() {
		switchButton = (SlipButton) this.findViewById(R.id.slipbtn_switcher);
		switchButton.setImageResource(R.drawable.bkg_switch_on,
				R.drawable.bkg_switch_off, 0);
		switchLayout = (RelativeLayout) findViewById(R.id.layout_setting_switcher);
		durationLayout = (RelativeLayout) findViewById(R.id.layout_setting_duration);
		durationText = (TextView) findViewById(R.id.textview_duration);
		durationLayout.setOnClickListener(this);
		switchButton
				.setOnSwitchListener(new UsingSwitchListener(this));
		// The slider, the row layout and the period text all start from the stored setting, so
		// they agree when the screen opens.
		boolean buttonOn = YinyuanSetting.isSwitchOn();
		switchButton.initSwitchState(buttonOn);
		updateSwitchState(buttonOn);
		showBotherPeriod();
	}

	final void showBotherPeriod() {
		final int begin = YinyuanSetting.getBotherStartHour();
		final int end = YinyuanSetting.getBotherEndHour();
		final Resources res = getResources();
		durationText.setText(res.getString(R.string.friend_yinyuan_bother_period,
				begin, end));
	}

	private void initContent() {
		setContentView(R.layout.layout_friend_setting_using);
		completeRateText = (TextView) findViewById(R.id.textview_complete_rate);
	}

	private void bindClicks() {
		findViewById(R.id.layout_settings_contacts).setOnClickListener(this);
		findViewById(R.id.layout_settings_blacklist).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.layout_settings_contacts:
			Intent intent = new Intent();
			intent.setClass(this, MycardActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_settings_blacklist:
			intent = new Intent();
			intent.setClass(this, FriendBlacklistActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setting_duration:
			// Android builds a managed dialog once and reuses it, so onCreateDialog runs only on
			// the first showDialog call.
			showDialog(18);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The content view is set first because bindClicks and initSwitch look up views in it.
		initContent();
		bindClicks();
		initSwitch();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 18:
			dialog = new Dialog(this, R.style.YinyuanDialog);
			LayoutInflater factory = LayoutInflater.from(this);
			final View view = factory.inflate(R.layout.layout_yinyuan_bother_dialog, null);
			dialog.setContentView(view);
			NumberPicker startTimePicker = (NumberPicker) view.findViewById(R.id.timepicker_start);
			startTimePicker.setRange(0, 23);
			startTimePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
			// Pickers start from the stored hours; since the dialog is cached, these values are
			// read only when it is first built.
			startTimePicker.setCurrent(YinyuanSetting.getBotherStartHour());
			NumberPicker endTimePicker = (NumberPicker) view.findViewById(R.id.timepicker_end);
			endTimePicker.setRange(0, 23);
			endTimePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
			endTimePicker.setCurrent(YinyuanSetting.getBotherEndHour());
			Button OKBtn = (Button) view.findViewById(R.id.Btn_Setting_OK);
			Button CancelBtn = (Button) view.findViewById(R.id.Btn_Setting_Cancel);
			OKBtn.setOnClickListener(new BotherPeriodOkListener(this, startTimePicker, endTimePicker));
			CancelBtn.setOnClickListener(new BotherPeriodCancelListener(this));
			break;
		default:
			// Other ids are left to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		// The switch is released before the base teardown.
		switchButton.recycle();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCompleteRate();
	}
}
