/*
 * Settings screen where the user picks the VoIP call mode and, when VoipApi.isTranslinkOpen is
 * true, whether the number is shown. Checking a radio only changes pending fields, and tapping a
 * row toggles its radio. The save button writes changed values to VoipSettings and AppSettings and
 * closes the screen. Leaving any other way keeps the stored values.
 */
package com.quararex.tt.tp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quararex.tt.R;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.voip.VoipApi;

public class TPSettingsVoipActivity extends BaseTTActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Read once in onCreate; it decides whether the show/hide rows exist and whether that choice
	 * is loaded and saved.
	 */
	private boolean voipSupported;
	private RadioGroup lineGroup;
	private RadioGroup modeGroup;
	private Button saveButton;

	/**
	 * Stored show-number value, kept so the write on save can be skipped when it is unchanged.
	 */
	private boolean originalVoipShow;
	/**
	 * Pending mode: 0 ask, 1 direct, 2 call back; it is compared with the stored mode on save.
	 */
	private int callMode;
	private boolean voipShowSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tp_settings_voip);

		voipSupported = VoipApi.isTranslinkOpen();

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.layout_mode_default).setOnClickListener(this);
		findViewById(R.id.layout_mode_direct).setOnClickListener(this);
		findViewById(R.id.layout_mode_back).setOnClickListener(this);

		modeGroup = (RadioGroup) findViewById(R.id.radiogroup_dial);
		// Registered before updateRadioButtons, so the initial setChecked calls also run
		// onCheckedChanged.
		modeGroup.setOnCheckedChangeListener(this);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);

		if (voipSupported) {
			findViewById(R.id.textview_title_line).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_table_line).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_voip_show).setOnClickListener(this);
			findViewById(R.id.layout_voip_hide).setOnClickListener(this);

			lineGroup = (RadioGroup) findViewById(R.id.radiogroup_line);
			lineGroup.setOnCheckedChangeListener(this);

		} else {
			findViewById(R.id.textview_title_line)
					.setVisibility(View.GONE);
			findViewById(R.id.layout_table_line).setVisibility(View.GONE);
		}

		updateRadioButtons();
	}

	private void updateRadioButtons() {

		// 0 = ask each time, 1 = direct call, anything else = call back
		callMode = VoipSettings.getInstance().getCallMode();
		// Because the listener is already set, checking a radio here rewrites callMode: a stored 5
		// checks the call-back radio, callMode becomes 2, and save then stores 2.
		switch (callMode) {
		case 0:
			((RadioButton) findViewById(R.id.radiobutton_default))
					.setChecked(true);
			break;
		case 1:
			((RadioButton) findViewById(R.id.radiobutton_direct))
					.setChecked(true);
			break;
		default:
			((RadioButton) findViewById(R.id.radiobutton_back))
					.setChecked(true);
			break;
		}

		if (voipSupported) {
			originalVoipShow = AppSettings.getInstance().isVoipShowNumber();
			voipShowSelected = originalVoipShow;

			if (originalVoipShow) {
				((RadioButton) findViewById(R.id.radiobutton_show))
						.setChecked(true);
			} else {
				((RadioButton) findViewById(R.id.radiobutton_hide))
						.setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both groups share this listener; their ids are distinct, so one switch serves both, and
		// unknown ids are ignored.
		switch (checkedId) {
		case R.id.radiobutton_default:
			callMode = 0;
			break;
		case R.id.radiobutton_direct:
			callMode = 1;
			break;
		case R.id.radiobutton_back:
			callMode = 2;
			break;
		case R.id.radiobutton_show:
			voipShowSelected = true;
			break;
		case R.id.radiobutton_hide:
			voipShowSelected = false;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// RadioButton.toggle never unchecks a checked button, so tapping a row only selects it.
		case R.id.layout_mode_default:
			((RadioButton) findViewById(R.id.radiobutton_default)).toggle();
			break;
		case R.id.layout_mode_direct:
			((RadioButton) findViewById(R.id.radiobutton_direct)).toggle();
			break;
		case R.id.layout_mode_back:
			((RadioButton) findViewById(R.id.radiobutton_back)).toggle();
			break;

		case R.id.layout_voip_show:
			((RadioButton) findViewById(R.id.radiobutton_show)).toggle();
			break;
		case R.id.layout_voip_hide:
			((RadioButton) findViewById(R.id.radiobutton_hide)).toggle();
			break;

		case R.id.btn_save:
			if (callMode != VoipSettings.getInstance().getCallMode()) {
				VoipSettings.getInstance().setCallMode(callMode);
			}

			// The show choice is saved only when the line rows were shown, matching where it was
			// loaded.
			if (voipSupported) {
				if (voipShowSelected != originalVoipShow) {
					AppSettings.getInstance().setVoipShowNumber(
							voipShowSelected);
				}
			}

			finish();
			break;
		}
	}
}
