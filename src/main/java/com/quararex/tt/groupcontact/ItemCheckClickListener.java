/*
 * Checkbox click handler for one row. It toggles the bound contact id in the activity's
 * selectedContacts, moves the selected count by one through the adapter, and redraws the list so
 * every row's check state follows.
 */
package com.quararex.tt.groupcontact;

import android.view.View;

class ItemCheckClickListener implements View.OnClickListener
{

	final GroupContactAdapter adapter;
	final int contactId;

	ItemCheckClickListener(GroupContactAdapter groupcontactadapter, int rawContactId)
	{
		super();
		adapter=groupcontactadapter;
		contactId = rawContactId;
	}

	@Override
	public void onClick(View view)
	{
		int i = adapter.getSelectedCount();
		if (adapter.activity.selectedContacts.contains(Integer.valueOf(contactId)))
		{
			adapter.activity.selectedContacts.remove(Integer.valueOf(contactId));
			adapter.setSelectedCount(--i);
		}
		else
		{
			adapter.activity.selectedContacts.add(Integer.valueOf(contactId));
			adapter.setSelectedCount(++i);
		}
		adapter.notifyDataSetChanged();
	}
}
