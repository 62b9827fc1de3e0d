/*
 * Caches the name text and icon of one quick-dial cell so QuickNumberAdapter can rebind it without
 * looking them up again.
 */
package com.quararex.tt.ui;

import android.widget.ImageView;
import android.widget.TextView;

class QuickNumberViewHolder
{

	TextView name;
	ImageView icon;
	final QuickNumberAdapter adapter;

	QuickNumberViewHolder(QuickNumberAdapter quicknumberadapter)
	{
		super();
		adapter = quicknumberadapter;
	}
}
