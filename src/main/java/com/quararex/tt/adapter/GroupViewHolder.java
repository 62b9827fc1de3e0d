/*
 * Caches the name text and checkbox of one group row so GroupListAdapter can reuse recycled views.
 */
package com.quararex.tt.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class GroupViewHolder
{
	final GroupListAdapter adapter;

	GroupViewHolder(final GroupListAdapter adapter)
	{
		this.adapter = adapter;
	}

	public TextView nameView;

	public CheckBox checkBox;
}
