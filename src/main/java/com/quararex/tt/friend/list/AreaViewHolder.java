/*
 * Caches a province or city row's name view and, for province rows, its indicator.
 */
package com.quararex.tt.friend.list;

import android.widget.ImageView;
import android.widget.TextView;

public class AreaViewHolder {
	ImageView indicatorView;
	TextView nameView;
	final AreaListAdapter adapter;

	public AreaViewHolder(AreaListAdapter adapter) {
		this.adapter = adapter;
	}
}
