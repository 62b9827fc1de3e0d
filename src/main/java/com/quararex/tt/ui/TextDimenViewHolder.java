/*
 * Caches the layout, title and radio button of one text-size row so TextDimenAdapter can rebind it
 * without looking them up again.
 */
package com.quararex.tt.ui;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class TextDimenViewHolder
{

	TextView title;
	LinearLayout layout;
	RadioButton radio;
	final TextDimenHolder activity;

	TextDimenViewHolder(TextDimenHolder settingsnewactivity)
	{
		super();
		activity = settingsnewactivity;
	}
}
