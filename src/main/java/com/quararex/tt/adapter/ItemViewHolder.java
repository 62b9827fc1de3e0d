package com.quararex.tt.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one row's child views so a recycled row skips repeated lookups. owner is the
 * ContactListAdapter.
 */
public class ItemViewHolder {
	
	final ContactListAdapter owner;
	
	TextView subtitleView;
	TextView titleView;
	Button firstButton;
	Button secondButton;
	Button thirdButton;
	Button fourthButton;
	LinearLayout groupLayout;
	View rootView;
	
	public ItemViewHolder(ContactListAdapter owner){
		this.owner = owner;
	}

}
