package com.quararex.tt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's name, icon and status views so rebinding a recycled row skips the view lookups.
 */
public class ContactSelectViewHolder2 {
	final ContactSelectAdapter2 adapter;
	
	TextView name;
	
	ImageView icon;
	
	ImageView status;
	
	public ContactSelectViewHolder2(ContactSelectAdapter2 adapter) {
		this.adapter = adapter;
	}
}
