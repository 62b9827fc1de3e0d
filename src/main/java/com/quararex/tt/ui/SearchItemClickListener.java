package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.dataprovider.ContactInfo2;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final ContactInsertEditActivity activity;

	SearchItemClickListener(ContactInsertEditActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int index = position - activity.mListView.getHeaderViewsCount();
		Object item = null;
		if (index >= 0 && activity.mfilterAdapter != null && index < activity.mfilterAdapter.getCount()) {
			item = activity.mfilterAdapter.getItem(index);
		}
		activity.createOrInsertContact(item instanceof ContactInfo2 ? (ContactInfo2) item : null);
	}
}
