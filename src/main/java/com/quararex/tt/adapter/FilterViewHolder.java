/*
 * Caches the name text, invite button and row layout of one filtered-search row so
 * FilterListAdapter can reuse recycled views.
 */
package com.quararex.tt.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class FilterViewHolder
{
	final FilterListAdapter adapter;

	FilterViewHolder(final FilterListAdapter adapter)
	{
		this.adapter = adapter;
	}

	TextView nameView;
	Button callButton;
	LinearLayout itemLayout;
}
