/*
 * Caches the sub-views of one call-log list row so a recycled row can be re-bound without repeated
 * view lookups, together with the adapter that owns the row.
 */
package com.quararex.tt.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CalllogItemHolder {
	ImageView iconView;
	TextView statusView;
	ImageView photoView;
	TextView timeView;
	TextView durationView;
	TextView nameView;
	TextView numberView;
	TextView addressView;
	ImageView callTypeView;

	LinearLayout contentLayout;
	RelativeLayout actionLayout;
	Button ttCallButton;
	Button voipButton;
	Button smsButton;
	Button callButton;
	TextView labelView;
	final MainCallLogAdapter adapter;
	
	CalllogItemHolder (MainCallLogAdapter a) {
		adapter = a;
	}	
}
