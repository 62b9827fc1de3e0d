/*
 * Child views of one IgnoreListAdapter row, cached as its tag. RemoveButtonClickListener reads
 * removeButton through this holder to forward row taps.
 */
package com.quararex.tt.sns.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IgnoreViewHolder {
	final IgnoreListAdapter adapter;

	public IgnoreViewHolder(IgnoreListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	RelativeLayout layoutUser;
	TextView nameView;
	ImageView photoView;
	Button removeButton;
	ProgressBar progressBar;
}
