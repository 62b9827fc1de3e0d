package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.dataprovider.ContactInfo2;

class NormalItemClickListener implements AdapterView.OnItemClickListener {

	final ContactInsertEditActivity activity;

	NormalItemClickListener(ContactInsertEditActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int index = position - activity.mListView.getHeaderViewsCount();
		if (index < 0 || activity.mContactList == null || index >= activity.mContactList.size()) {
			activity.createOrInsertContact(null);
		} else {
			activity.createOrInsertContact((ContactInfo2) activity.mContactList.get(index));
		}
	}
}
