/*
 * Settings screen with keypad sound and vibration toggles and entries that open the quick-dial and
 * IP-call settings screens. The checkboxes start from FriendSettings and write every change back
 * to it. A stored ip_new mark shows a badge until the IP-call row is opened.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.settings.FriendSettings;

public class DialSettingsActivity extends BaseTTActivity implements
		CompoundButton.OnCheckedChangeListener {

	private CheckBox mCheckBox_KeyboardSound;
	private CheckBox mCheckBox_KeyboardVibrate;
	
	private ImageView mIpNew;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox writes straight to FriendSettings, so a change is stored the moment it
		// happens, whether it came from a row tap or from the box itself.
		switch (buttonView.getId()) {
		case R.id.keyboard_sound:
			FriendSettings.getInstance().setKeyboardSound(isChecked);
			break;
		case R.id.keyboard_vibrate:
			FriendSettings.getInstance().setKeyboardVibrate(isChecked);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the row flips its checkbox, which fires onCheckedChanged and stores the new
		// value.
		case R.id.layout_keyboard_sound:
			if(mCheckBox_KeyboardSound.isChecked()){
				mCheckBox_KeyboardSound.setChecked(false);
			}
			else{
				mCheckBox_KeyboardSound.setChecked(true);
			}
			break;
		case R.id.layout_keyboard_vibrate:
			if(mCheckBox_KeyboardVibrate.isChecked()){
				mCheckBox_KeyboardVibrate.setChecked(false);
			}
			else{
				mCheckBox_KeyboardVibrate.setChecked(true);
			}
			break;
		case R.id.layout_quick_dial:
			Intent intent = new Intent();
			intent.setClass(this, QuickDialActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setting_ip_call:
			// Opening IP-call settings clears the ip_new mark and hides the badge, so it stays
			// hidden on later visits too.
			if(MarkPreferences.isMarked(DialSettingsActivity.this, "ip_new"))
			{
				mIpNew.setVisibility(View.GONE);
				MarkPreferences.setMark(DialSettingsActivity.this, "ip_new", false);
			}
			Intent intent2 = new Intent();
			intent2.setClass(this, IpDialSettingActivity.class);
			startActivity(intent2);
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_dial);
		mIpNew = (ImageView) findViewById(R.id.imageview_ip_new);
		if(MarkPreferences.isMarked(DialSettingsActivity.this, "ip_new"))
		{
			mIpNew.setVisibility(View.VISIBLE);
		}
		else
		{
			mIpNew.setVisibility(View.GONE);
		}
		mCheckBox_KeyboardVibrate = (CheckBox)findViewById(R.id.keyboard_vibrate);
		mCheckBox_KeyboardVibrate.setOnCheckedChangeListener(this);
		mCheckBox_KeyboardSound = (CheckBox)findViewById(R.id.keyboard_sound);
		mCheckBox_KeyboardSound.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout_keyboard_vibrate).setOnClickListener(this);
		findViewById(R.id.layout_keyboard_sound).setOnClickListener(this);
		// The listeners are attached first, so applying a stored true value fires onCheckedChanged
		// and writes the same value back.
		mCheckBox_KeyboardVibrate.setChecked(FriendSettings.getInstance().isKeyboardVibrate());
		mCheckBox_KeyboardSound.setChecked(FriendSettings.getInstance().isKeyboardSound());
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.layout_quick_dial).setOnClickListener(this);
		findViewById(R.id.layout_setting_ip_call).setOnClickListener(this);
	}
}
