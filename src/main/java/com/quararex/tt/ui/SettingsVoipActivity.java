/*
 * VoIP preferences. The dial group chooses Wi-Fi only or 2G/3G, and a second group that shows or
 * hides the number exists only when VoipApi.isTranslinkOpen() was true at creation. Each setting
 * is held twice: the stored value read in initData and a pending copy updated by onCheckedChanged.
 * The save button writes only the settings whose values differ and then finishes; no other path in
 * this class writes them.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quararex.tt.R;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.voip.VoipApi;

public class SettingsVoipActivity extends BaseTTActivity implements RadioGroup.OnCheckedChangeListener
{
	private Button mBtnSave;

	private RadioGroup mRadioGrpDial;

	private RadioGroup mRadioGrpLine;

	/**
	 * Stored value; the matching Change field holds the pending selection.
	 */
	private boolean mIsWifi;

	private boolean mIsWifiChange;

	/**
	 * Set in onCreate before initData, which reads it to decide whether to load the number
	 * setting.
	 */
	private boolean mIsLineOpen;

	private boolean mIsShowNum;

	private boolean mIsShowNumChange;

	private void initData()
	{
		mIsWifi = AppSettings.getInstance().isVoipWifiOnly();
		// The pending value starts equal to the stored one, so saving without changes writes
		// nothing. Checking a button here may fire onCheckedChanged, because the listener is
		// already attached, but that only sets the same value again.
		mIsWifiChange = mIsWifi;
		if (mIsWifi)
		{
			((RadioButton) findViewById(R.id.radiobutton_wifi)).setChecked(true);
		}
		else
		{
			((RadioButton) findViewById(R.id.radiobutton_2g3g)).setChecked(true);
		}
		if (mIsLineOpen)
		{
			mIsShowNum = AppSettings.getInstance().isVoipShowNumber();
			mIsShowNumChange = mIsShowNum;
			if (mIsShowNum)
			{
				((RadioButton) findViewById(R.id.radiobutton_show)).setChecked(true);
			}
			else
			{
				((RadioButton) findViewById(R.id.radiobutton_hide)).setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// One listener serves both groups, and the button ids are distinct, so checkedId alone
		// picks which pending value to set.
		switch (checkedId)
		{
		case R.id.radiobutton_wifi:
			mIsWifiChange = true;
			break;
		case R.id.radiobutton_2g3g:
			mIsWifiChange = false;
			break;
		case R.id.radiobutton_hide:
			mIsShowNumChange = false;
			break;
		case R.id.radiobutton_show:
			mIsShowNumChange = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.layout_voip_wifi:
		{
			((RadioButton) findViewById(R.id.radiobutton_wifi)).toggle();
			break;
		}
		case R.id.layout_voip_2g3g:
		{
			((RadioButton) findViewById(R.id.radiobutton_2g3g)).toggle();
			break;
		}
		case R.id.layout_voip_hide:
		{
			((RadioButton) findViewById(R.id.radiobutton_hide)).toggle();
			break;
		}
		case R.id.layout_voip_show:
		{
			((RadioButton) findViewById(R.id.radiobutton_show)).toggle();
			break;
		}
		case R.id.btn_save:
		{
			// Each setting is written only when its pending value differs from the stored one. The
			// number setting is considered only when the line group was shown.
			if (mIsWifiChange != mIsWifi)
			{
				AppSettings.getInstance().setVoipWifiOnly(mIsWifiChange);
			}
			if (mIsLineOpen)
			{
				if (mIsShowNumChange != mIsShowNum)
				{
					AppSettings.getInstance().setVoipShowNumber(mIsShowNumChange);
				}
			}
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_voip);
		// Read once; the line section and its listeners exist only when this is true.
		mIsLineOpen = VoipApi.isTranslinkOpen();
		findViewById(R.id.btn_title_back).setOnClickListener(this);

		findViewById(R.id.layout_voip_wifi).setOnClickListener(this);
		findViewById(R.id.layout_voip_2g3g).setOnClickListener(this);
		mRadioGrpDial = (RadioGroup) findViewById(R.id.radiogroup_dial);
		mRadioGrpDial.setOnCheckedChangeListener(this);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);

		if (mIsLineOpen)
		{
			findViewById(R.id.textview_title_line).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_table_line).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_voip_show).setOnClickListener(this);
			findViewById(R.id.layout_voip_hide).setOnClickListener(this);
			mRadioGrpLine = (RadioGroup) findViewById(R.id.radiogroup_line);
			mRadioGrpLine.setOnCheckedChangeListener(this);
		}
		else
		{
			findViewById(R.id.textview_title_line).setVisibility(View.GONE);
			findViewById(R.id.layout_table_line).setVisibility(View.GONE);
		}

		// Runs last, after mIsLineOpen is set and the listeners are attached.
		initData();
	}
}
