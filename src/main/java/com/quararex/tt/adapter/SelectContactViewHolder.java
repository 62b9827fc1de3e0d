/*
 * Caches the child views of one contact picker row. SelectContactsAdapter.getView stores it in the
 * row's tag and reuses it when the row is recycled.
 */
package com.quararex.tt.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectContactViewHolder {
    LinearLayout groupLayout;
    ImageView photoView;
    TextView nameView;
    ImageView statusView;
    CheckBox checkBox;

    final SelectContactsAdapter owner;

    public SelectContactViewHolder(SelectContactsAdapter adapter) {
		owner = adapter;
    }

}
