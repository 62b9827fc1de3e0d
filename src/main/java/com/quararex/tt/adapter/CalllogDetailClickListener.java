/*
 * Opens the call-log detail screen for the record at the stored position. Before navigating it
 * resolves the record's contact id, a display name and a one-entry number list, and clears the
 * activity's keyboard flag.
 */
package com.quararex.tt.adapter;

import android.view.View;

import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.ui.MainCalllogActivity;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;

class CalllogDetailClickListener implements View.OnClickListener {
	final int position;
	final MainCallLogAdapter adapter;

	CalllogDetailClickListener(MainCallLogAdapter a, int p) {
		adapter = a;
		position = p;
	}

	@Override
	public void onClick(View v) {
		
		ContactDetail contact = (ContactDetail)adapter.records.get(position);
		//在进入CallLogDetail之前，先根据这条详单获取它的contactId
		int contactId = DataCenter.getContactIdByTelephone(contact.getNumber());

		
		// The list ends up holding exactly one entry, labelled with the record's number, because
		// the size check below sees one element.
		NamedEntry entry = new NamedEntry();
		entry.label = contact.getNumber();
		ArrayList<NamedEntry> entries = new ArrayList<NamedEntry>();
		entries.add(entry);
		if (entries.size() == 0 && contact.getNumber() != null) {
			entry = new NamedEntry();
			entry.label = contact.getNumber();
			entries.add(entry);
		}
		
		// The name falls back in order: first the record's sort key, then the name stored for the
		// number, then the raw number when that lookup returns an empty string.
		String name = contact.getSortKey();
		if (name == null) {
			name = DataCenter.getNameOfTelephone(contact.getNumber());
			if (name.equals(""))
				name = contact.getNumber();
		}
		
		((MainCalllogActivity)adapter.context).showKeyBoard = false;
		
		SystemUtils.showCallLogDetail(
				adapter.context,
				entries,
				contact.getNumber(),
				name,
				contact.getLabel().replace(" ", ""), 
				contactId
				);
	}
}
