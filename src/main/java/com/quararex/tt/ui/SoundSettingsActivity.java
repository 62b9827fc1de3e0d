package com.quararex.tt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quararex.tt.R;
import com.quararex.tt.settings.FriendSettings;

/**
 * The sound entry of the basic settings: the dial pad's key sound and vibration and the message
 * notification's sound and vibration, each saved at once.
 */
public class SoundSettingsActivity extends BaseTTActivity implements
		CompoundButton.OnCheckedChangeListener {

	private CheckBox mKeyboardSound;
	private CheckBox mKeyboardVibrate;
	private CheckBox mMsgSound;
	private CheckBox mMsgVibrate;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.keyboard_sound:
			FriendSettings.getInstance().setKeyboardSound(isChecked);
			break;
		case R.id.keyboard_vibrate:
			FriendSettings.getInstance().setKeyboardVibrate(isChecked);
			break;
		case R.id.msg_sound:
			FriendSettings.getInstance().setMsgNtfSound(isChecked);
			break;
		case R.id.msg_vibrate:
			FriendSettings.getInstance().setMsgNtfVibrate(isChecked);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_keyboard_sound:
			mKeyboardSound.toggle();
			break;
		case R.id.layout_keyboard_vibrate:
			mKeyboardVibrate.toggle();
			break;
		case R.id.layout_msg_sound:
			mMsgSound.toggle();
			break;
		case R.id.layout_msg_vibrate:
			mMsgVibrate.toggle();
			break;
		}
		super.onClick(v);
	}

	private CheckBox bind(int checkId, int rowId, boolean checked) {
		CheckBox box = (CheckBox) findViewById(checkId);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(this);
		findViewById(rowId).setOnClickListener(this);
		return box;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_sound);
		FriendSettings settings = FriendSettings.getInstance();
		mKeyboardSound = bind(R.id.keyboard_sound, R.id.layout_keyboard_sound, settings.isKeyboardSound());
		mKeyboardVibrate = bind(R.id.keyboard_vibrate, R.id.layout_keyboard_vibrate, settings.isKeyboardVibrate());
		mMsgSound = bind(R.id.msg_sound, R.id.layout_msg_sound, settings.isMsgNtfSound());
		mMsgVibrate = bind(R.id.msg_vibrate, R.id.layout_msg_vibrate, settings.isMsgNtfVibrate());
		findViewById(R.id.btn_title_back).setOnClickListener(this);
	}
}
