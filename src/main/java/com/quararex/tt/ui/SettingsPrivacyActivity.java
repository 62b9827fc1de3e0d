/*
 * Privacy settings screen with a crank-call prevention switch, whose changes go to
 * SettingsPrivacySwitchListener, plus rows that open the friend blacklist and the SNS authority
 * screen.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.newmessage.uifriend.FriendBlacklistActivity;
import com.quararex.tt.settings.AppSettings;

public class SettingsPrivacyActivity extends BaseTTActivity
{
	private SlipButton mSlipButtonPreventCrankCall;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_black_list:
		{
			Intent intent = new Intent(this, FriendBlacklistActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.layout_sns_authority:
		{
			Intent intent = new Intent(this, SettingsSnsActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
		// super.onClick runs after the id switch here, which is the reverse of the order used in
		// SettingsNewActivity.
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_privacy);
		mSlipButtonPreventCrankCall = (SlipButton) findViewById(R.id.keyboard_prevent_crank_call);
		// Sets the on and off images and links the whole row layout to the switch as its relation
		// click view.
		mSlipButtonPreventCrankCall.setImageResource(R.drawable.bkg_switch_on, R.drawable.bkg_switch_off, 0);
		mSlipButtonPreventCrankCall.setRelationClickView(findViewById(R.id.layout_prevent_crank_call));
		// The switch starts from the negation of the stored isPreventCrankCall flag, so the switch
		// state and the flag run opposite to each other.
		mSlipButtonPreventCrankCall.initSwitchState(!AppSettings.getInstance().isPreventCrankCall());
		mSlipButtonPreventCrankCall.setOnSwitchListener(new SettingsPrivacySwitchListener(this));

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.layout_black_list).setOnClickListener(this);
		findViewById(R.id.layout_sns_authority).setOnClickListener(this);

		// The SNS heading and row are made visible in code, whatever the layout declares.
		findViewById(R.id.text_sns).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_sns_authority).setVisibility(View.VISIBLE);
	}

}
