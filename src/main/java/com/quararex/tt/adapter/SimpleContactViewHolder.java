/*
 * Caches the child views of one contact_simple_list_item row for SimpleContactAdapter; they are
 * filled once in getView and read back from the row tag by bindView.
 */
package com.quararex.tt.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleContactViewHolder {

	final SimpleContactAdapter adapter;
	LinearLayout toolbar;
	Button ttCallButton;
	Button callButton;
	Button smsButton;
	Button voipButton;
	TextView phoneLabel;
	TextView name;
	View row;
	
	public SimpleContactViewHolder(SimpleContactAdapter adapter) {
		this.adapter = adapter;
	}

}
