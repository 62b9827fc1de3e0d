package com.quararex.tt.ui;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Caches a text-size row's views.
 */
class TextDimenViewHolder
{

	TextView title;
	LinearLayout layout;
	RadioButton radio;
	final SettingsNewActivity activity;

	TextDimenViewHolder(SettingsNewActivity settingsnewactivity)
	{
		super();
		activity = settingsnewactivity;
	}
}
