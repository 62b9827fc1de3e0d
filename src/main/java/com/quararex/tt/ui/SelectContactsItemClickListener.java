/*
 * Makes a tap anywhere on a SelectContactsTTCallActivity row act as a tap on that row's selection
 * checkbox, but only while the checkbox is enabled.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quararex.tt.R;

class SelectContactsItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		try
		{
			// performClick toggles the box and fires its click listener as a direct tap would. A
			// row without checkbox_select throws, and the exception is only printed.
			if (((CheckBox)view.findViewById(R.id.checkbox_select)).isEnabled())
				((CheckBox)view.findViewById(R.id.checkbox_select)).performClick();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	final SelectContactsTTCallActivity activity;

	SelectContactsItemClickListener(SelectContactsTTCallActivity selectcontactsttcallactivity)
	{
		super();
		activity = selectcontactsttcallactivity;
	}
}
