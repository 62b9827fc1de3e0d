/*
 * Caches the photo, status, name and checkbox views of one send-contact row in its tag for reuse.
 */
package com.quararex.tt.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class SendContactViewHolder {

    final SendContactsAdapter owner;
    ImageView photoView;
    TextView nameView;
    ImageView statusView;
    CheckBox checkBox;

    public SendContactViewHolder(SendContactsAdapter adapter) {
        owner = adapter;
    }
}
