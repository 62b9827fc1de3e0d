/*
 * Caches the subviews of one area row, found once and kept in the view's tag; child rows fill only
 * nameView.
 */
package com.quararex.tt.newmessage.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class AreaViewHolder {
	ImageView indicator;
	TextView nameView;

	final AreaExpandableListAdapter owner;
	
	public AreaViewHolder(AreaExpandableListAdapter areaExpandableListAdapter) {
		owner = areaExpandableListAdapter;
	}
}
