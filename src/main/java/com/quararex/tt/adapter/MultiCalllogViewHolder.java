/*
 * Caches the views of one multi-select call-log row, including its checkbox, so that getView can
 * re-bind recycled rows without new view lookups.
 */
package com.quararex.tt.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MultiCalllogViewHolder {
	LinearLayout wholeItem;
	ImageView iconView;
	ImageView statusView;
	TextView timeView;
	TextView durationView;
	TextView nameView;
	TextView numberView;
	CheckBox checkBox;
	final MultiCalllogAdapter adapter;
	
	MultiCalllogViewHolder (MultiCalllogAdapter a) {
		adapter = a;
	}	
}
