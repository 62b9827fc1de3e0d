/*
 * Handles a tap in SelectQuickNumberActivity's filtered list by fetching that contact and passing
 * it to getQuickNumber. Taps do nothing while the filter adapter has no items.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.dataprovider.ContactInfo3;

class SelectQuickNumberFilterItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (activity.mfilterAdapter.getItems() != null)
		{
			// The adapter is asked for position + 2, so list row 0 maps to its contact at index 2.
			ContactInfo3 contact = activity.mfilterAdapter.getContact(position + 2);
			activity.getQuickNumber(contact);
		}
	}

	final SelectQuickNumberActivity activity;

	SelectQuickNumberFilterItemClickListener(SelectQuickNumberActivity selectquicknumberactivity)
	{
		super();
		activity = selectquicknumberactivity;
	}
}
