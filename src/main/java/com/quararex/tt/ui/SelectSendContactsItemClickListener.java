/*
 * Toggles a tapped contact's membership in the adapter's selectedSet for
 * SelectSendContactsActivity. It keeps the adapter's selected count in step and caps the selection
 * at 10.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.dataprovider.ContactInfo3;

class SelectSendContactsItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		int selectedCount = activity.mSelectAdapter.getSelectedCount();
		// Deselecting is allowed even at the cap, and the count read before the change is
		// decremented.
		if (activity.mSelectAdapter.selectedSet.contains(activity.mSelectAdapter.sendContacts.get(position)))
		{
			activity.mSelectAdapter.selectedSet.remove(activity.mSelectAdapter.sendContacts.get(position));
			activity.mSelectAdapter.updateSelectedCount(selectedCount - 1);
		} else
		if (selectedCount >= 10)
			return;
		else
		{
			// Reached only below the cap: with 9 selected this makes 10, after which taps on
			// unselected rows return early without a redraw.
			ContactInfo3 contact = (ContactInfo3)activity.mSelectAdapter.sendContacts.get(position);
			// A contact with no phones is marked -1; otherwise its first number is preselected.
			if (contact.phones.size() == 0)
				contact.setSelectedPhoneIndex((byte)-1);
			else
				contact.setSelectedPhoneIndex((byte)0);
			activity.mSelectAdapter.selectedSet.add(activity.mSelectAdapter.sendContacts.get(position));
			activity.mSelectAdapter.updateSelectedCount(selectedCount + 1);
		}
		activity.mSelectAdapter.notifyDataSetChanged();
	}

	final SelectSendContactsActivity activity;

	SelectSendContactsItemClickListener(SelectSendContactsActivity selectsendcontactsactivity)
	{
		super();
		activity = selectsendcontactsactivity;
	}
}
