/*
 * Caches the child views of one contact_simple_list_item row for SimpleContactListAdapter, so
 * getView looks them up once and bindView reuses them through the row's tag.
 */
package com.quararex.tt.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactItemViewHolder {

	final SimpleContactListAdapter adapter;
	LinearLayout toolbar;
	Button ttCallButton;
	Button callButton;
	Button smsButton;
	Button voipButton;
	TextView phoneLabel;
	TextView name;
	View row;
	
	public ContactItemViewHolder(SimpleContactListAdapter adapter) {
		
		this.adapter = adapter;
	}

}
