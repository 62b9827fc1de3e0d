/*
 * Caches a row's icon, status icon, name and checkbox views so recycled rows skip findViewById
 * lookups.
 */
package com.quararex.tt.groupcontact;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
	final GroupContactAdapter adapter;

	ImageView icon;
	TextView nameText;
	ImageView statusIcon;
    CheckBox checkBox;
    ViewHolder(GroupContactAdapter groupcontactadapter)
	{
		super();
		adapter=groupcontactadapter;
	}
}
