/*
 * Holds the container, image and delete button views of one photo cell together with its
 * ComposeAdapter.
 */
package com.quararex.tt.sns.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

class PhotoPickerViewHolder {
	final ComposeAdapter owner;
	PhotoPickerViewHolder(ComposeAdapter owner){
		this.owner = owner;
	}
	LinearLayout container;
	ImageView photoView;
	ImageButton deleteButton;
}
