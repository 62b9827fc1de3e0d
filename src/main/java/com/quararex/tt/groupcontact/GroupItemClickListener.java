/*
 * Toggles the clicked row's contact in the activity's selectedContacts, moves the selected count
 * by one to match, and redraws the list. The count is adjusted, not recounted, so it stays right
 * only while every change to selectedContacts goes through such a toggle.
 */
package com.quararex.tt.groupcontact;

import android.view.View;
import android.widget.AdapterView;

class GroupItemClickListener implements AdapterView.OnItemClickListener
{

	final GroupSendMessageActivity activity;

	GroupItemClickListener(GroupSendMessageActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		int selectedCount = activity.contactAdapter.getSelectedCount();
		if (activity.selectedContacts.contains(activity.candidateContacts.get(position)))
		{
			activity.selectedContacts.remove(activity.candidateContacts.get(position));
			--selectedCount;
			activity.contactAdapter.setSelectedCount(selectedCount);
		}
		else
		{
			activity.selectedContacts.add(activity.candidateContacts.get(position));
			++selectedCount;
			activity.contactAdapter.setSelectedCount(selectedCount);
		}
		activity.contactAdapter.notifyDataSetChanged();
	}
}
