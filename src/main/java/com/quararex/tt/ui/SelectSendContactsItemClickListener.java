package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.dataprovider.ContactInfo3;

/**
 * Toggles a contact in the send selection, capped at ten.
 */
class SelectSendContactsItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		int j = activity.mSelectAdapter.getSelectedCount();
		if (activity.mSelectAdapter.selectedSet.contains(activity.mSelectAdapter.sendContacts.get(i)))
		{
			activity.mSelectAdapter.selectedSet.remove(activity.mSelectAdapter.sendContacts.get(i));
			activity.mSelectAdapter.updateSelectedCount(j - 1);
		} else
		if (j >= 10)
			return;
		else
		{
			ContactInfo3 contactinfo3 = (ContactInfo3)activity.mSelectAdapter.sendContacts.get(i);
			// -1 marks a contact with no phone, and 0 selects the first phone.
			if (contactinfo3.phones.size() == 0)
				contactinfo3.setSelectedPhoneIndex((byte)-1);
			else
				contactinfo3.setSelectedPhoneIndex((byte)0);
			activity.mSelectAdapter.selectedSet.add(activity.mSelectAdapter.sendContacts.get(i));
			activity.mSelectAdapter.updateSelectedCount(j + 1);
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
