/*
 * Adapter for the phone action dialog whose rows show their own array strings, unlike
 * LinkChoiceAdapter, which shows the link text on each row.
 */
package com.quararex.tt.chat.notify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class PhoneChoiceAdapter extends ArrayAdapter<String> {
    final PhoneSpan span;
	PhoneChoiceAdapter(PhoneSpan span, Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.span = span;
	}

	/** {@inheritDoc} */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = super.getView(position, convertView, parent);
	    ((TextView) view).setText(getItem(position));
	    return view;
	}
}
