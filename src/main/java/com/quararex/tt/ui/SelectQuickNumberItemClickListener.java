/*
 * Handles a tap on a contact in SelectQuickNumberActivity's list. A contact with one number or
 * none gets its selected phone index set to 0 or -1 and goes straight to getQuickNumber. A contact
 * with several numbers first shows a single-choice dialog of its number labels. The dialog's
 * choice listener completes the pick, and its cancel listener abandons it.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.NamedEntry;

class SelectQuickNumberItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		ContactInfo3 contact = (ContactInfo3)activity.mSelectQuickNumberAdapter.contacts.get(position);
		int phoneCount = contact.phones.size();
		if (phoneCount > 1)
		{
			CharSequence labels[] = new CharSequence[phoneCount];
			// Labels follow contact.phones order, so a dialog row index is also the phone index.
			for (int k = 0; k < labels.length; k++)
				labels[k] = ((NamedEntry)contact.phones.get(k)).label;

			// A negative stored index means nothing chosen yet. It is reset to 0, so a contact
			// with 3 numbers and index -1 opens the dialog with its first number checked.
			byte selectedIndex = contact.getSelectedPhoneIndex();
			if (selectedIndex < 0)
			{
				selectedIndex = 0;
				contact.setSelectedPhoneIndex((byte)0);
			}
			(new com.quararex.tt.baseui.TTAlertDialog.Builder(activity)).setTitle(R.string.contact_select_number).setSingleChoiceItems(labels, selectedIndex, new SelectQuickNumberChoiceListener(this, contact)).setNegativeButton(android.R.string.cancel, new SelectQuickNumberCancelListener(this)).show();
		} else
		if (phoneCount == 0)
		{
			// -1 marks a contact with no number to pick, and getQuickNumber is still called with
			// it.
			contact.setSelectedPhoneIndex((byte)-1);
			activity.getQuickNumber(contact);
		} else
		{
			contact.setSelectedPhoneIndex((byte)0);
			activity.getQuickNumber(contact);
		}
	}

	final SelectQuickNumberActivity activity;

	SelectQuickNumberItemClickListener(SelectQuickNumberActivity selectquicknumberactivity)
	{
		super();
		activity = selectquicknumberactivity;
	}
}
