/*
 * Shows display settings: the location-display mode, the text size, screen rotation, showing
 * photos and downloading photos over Wi-Fi. The two choice settings use managed dialogs with IDs
 * 10 and 12. They are removed before each show so that onCreateDialog builds them again with the
 * current index, and onPrepareDialog re-reads AppSettings to check the stored item. Summary lines
 * are built by mapping the stored index to a string. The checkbox settings get checked-change
 * listeners, and their rows forward taps with performClick. The rotation section is hidden when
 * ActivityUtils reports rotation is not supported.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.AppSettings;

public class DisplaySettingsActivity extends BaseTTActivity implements View.OnClickListener, TextDimenHolder {
	/**
	 * Index into R.array.dialog_location_switcher: 0, 1 or 2 as mapped in refreshSwitcher.
	 */
	int mLocationSwitcher;
	/**
	 * Text size index: 0 big, 1 basic, 2 small. It is read and written through the TextDimenHolder
	 * methods.
	 */
	int mTextDimen;
	private static final String TAG = "LocationSettings";
	private TextDimenAdapter mDimenAdapter;
	private TextView mLayoutScreenTitle;
	private LinearLayout mLayoutScreenContent;
	CheckBox cbRotate;
	CheckBox cbShowPhoto;
	CheckBox cbDownloadByWifi;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_location_switcher:
			// Removing first discards the cached dialog, so onCreateDialog runs again with the
			// latest mLocationSwitcher instead of reusing a stale dialog.
			removeDialog(10);
			showDialog(10);
			break;
		case R.id.layout_location_position:
			intent = new Intent();
			intent.setClass(this, LocationPosActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_text_dimen:
			removeDialog(12);
			showDialog(12);
			break;
		case R.id.layout_screen_rotate: {
			View view = findViewById(R.id.checkbox_screen_rotate);
			// Clicking the checkbox fires its OnCheckedChangeListener, so the row and the box
			// share one save path.
			view.performClick();
			break;
		}
		case R.id.layout_show_photo: {
			View view = findViewById(R.id.checkbox_show_photo);
			view.performClick();
			break;
		}
		case R.id.layout_download_photo: {
			View view = findViewById(R.id.checkbox_download_wifi);
			view.performClick();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_display);
		setListener();
		refreshSwitcher();
		refreshTextDimen();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		TTAlertDialog.Builder builder;
		switch (id) {
		case 10:
			builder = new TTAlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog)
					.setTitle(R.string.setting_location_switcher)
					.setSingleChoiceItems(R.array.dialog_location_switcher,
							mLocationSwitcher, new LocationChoiceListener(this))
					.setPositiveButton(R.string.alert_dialog_ok,
							new LocationOkListener(this));
			dialog = builder.create();
			break;
		case 12:
			builder = new TTAlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog)
					.setTitle(R.string.setting_text_dimen)
					.setSingleChoiceItems(mDimenAdapter, mTextDimen,
							new TextDimenChoiceListener(this))
					.setPositiveButton(R.string.alert_dialog_ok,
							new TextDimenOkListener(this));
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		ListView listview;
		switch (id) {
		case 10:
			// The stored value is re-read on every show, so a choice left unconfirmed in an
			// earlier dialog does not remain checked.
			mLocationSwitcher = AppSettings.getInstance()
					.getLocationSwitcher();
			listview = ((TTAlertDialog) dialog).getListView();
			listview.setItemChecked(mLocationSwitcher, true);
			break;
		case 12:
			mTextDimen = AppSettings.getInstance().getTextDimen();
			listview = ((TTAlertDialog) dialog).getListView();
			listview.setItemChecked(mTextDimen, true);
			break;
		}
	}

	protected void refreshSwitcher() {
		int resId = R.string.setting_location_switcher_always;
		mLocationSwitcher = AppSettings.getInstance().getLocationSwitcher();
		// A negative stored value is treated as 0. A value above 2 keeps the "always" label
		// because resId starts with that string.
		if (mLocationSwitcher < 0) {
			mLocationSwitcher = 0;
		}

		switch (mLocationSwitcher) {
		case 0:
			resId = R.string.setting_location_switcher_always;
			break;
		case 1:
			resId = R.string.setting_location_switcher_stranger;
			break;
		case 2:
			resId = R.string.setting_location_switcher_never;
			break;
		}
		TextView view = (TextView) findViewById(R.id.textview_cfg_switcher);
		// The line reads "<title> : <choice>", for example the title followed by the "never"
		// string when the value is 2.
		view.setText(getResources().getString(R.string.setting_location_switcher)
				+ " : " + getResources().getString(resId));
	}

	public int getTextDimen() {
		return mTextDimen;
	}

	public void setTextDimen(int textDimen) {
		mTextDimen = textDimen;
	}

	protected void refreshTextDimen() {
		int resId = R.string.setting_text_dimen_basic;
		mTextDimen = AppSettings.getInstance().getTextDimen();
		// A negative value falls back to 1, the basic size, unlike the location setting, which
		// falls back to 0.
		if (mTextDimen < 0) {
			mTextDimen = 1;
		}

		switch (mTextDimen) {
		case 0:
			resId = R.string.setting_text_dimen_big;
			break;
		case 1:
			resId = R.string.setting_text_dimen_basic;
			break;
		case 2:
			resId = R.string.setting_text_dimen_small;
			break;
		}
		TextView view = (TextView) findViewById(R.id.textview_text_dimen);
		view.setText(getResources().getString(R.string.setting_text_dimen) + " : "
				+ getResources().getString(resId));
	}

	public void setListener() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.layout_location_switcher).setOnClickListener(this);
		findViewById(R.id.layout_location_position).setOnClickListener(this);
		findViewById(R.id.layout_text_dimen).setOnClickListener(this);
		// The activity passes itself as the TextDimenHolder, so the adapter can read and update
		// mTextDimen.
		mDimenAdapter = new TextDimenAdapter(this, this);

		mLayoutScreenTitle = (TextView) findViewById(R.id.layout_screen_title);
		mLayoutScreenContent = (LinearLayout) findViewById(R.id.layout_screen_content);
		cbRotate = (CheckBox) findViewById(R.id.checkbox_screen_rotate);
		// The rotate checkbox and its row get listeners only when rotation is supported. Otherwise
		// the whole section is hidden.
		if (ActivityUtils.isSupportRotate(DisplaySettingsActivity.this)) {
			mLayoutScreenTitle.setVisibility(View.VISIBLE);
			mLayoutScreenContent.setVisibility(View.VISIBLE);
			cbRotate.setChecked(AppSettings.getInstance().isScreenRotate());
			cbRotate.setOnCheckedChangeListener(new RotateCheckListener(this));
			((RelativeLayout) findViewById(R.id.layout_screen_rotate)).setOnClickListener(this);
		} else {
			mLayoutScreenTitle.setVisibility(View.GONE);
			mLayoutScreenContent.setVisibility(View.GONE);
		}
		setContactOptionsCheck();
	}

	private void setContactOptionsCheck() {
		cbShowPhoto = (CheckBox) findViewById(R.id.checkbox_show_photo);
		cbShowPhoto.setChecked(AppSettings.getInstance().isShowPhoto());
		cbShowPhoto.setOnCheckedChangeListener(new PhotoCheckListener(this));
		((RelativeLayout) findViewById(R.id.layout_show_photo)).setOnClickListener(this);
		// Each checkbox is set from AppSettings before its listener is attached, so the initial
		// setChecked does not trigger the listener.
		cbDownloadByWifi = (CheckBox) findViewById(R.id.checkbox_download_wifi);
		cbDownloadByWifi.setChecked(AppSettings.getInstance().isDownloadByWifi());
		cbDownloadByWifi.setOnCheckedChangeListener(new WifiCheckListener(this));
		((RelativeLayout) findViewById(R.id.layout_download_photo)).setOnClickListener(this);
	}
}
