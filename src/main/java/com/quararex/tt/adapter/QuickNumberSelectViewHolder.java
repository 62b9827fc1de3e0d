/*
 * Caches the name, icon and status views of one quick-number row, so QuickNumberSelectAdapter
 * finds them once per inflated row.
 */
package com.quararex.tt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class QuickNumberSelectViewHolder {
	final QuickNumberSelectAdapter adapter;
	
	TextView name;
	
	ImageView icon;
	
	ImageView status;
	
	public QuickNumberSelectViewHolder(QuickNumberSelectAdapter adapter) {
		this.adapter = adapter;
	}
}
