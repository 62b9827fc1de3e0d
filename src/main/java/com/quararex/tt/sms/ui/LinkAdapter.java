package com.quararex.tt.sms.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The links of a message, one a row, to pick one from.
 */
class LinkAdapter extends ArrayAdapter<String> {
	final MmsNotifyDialogActivity activity;

	LinkAdapter(MmsNotifyDialogActivity activity, Context context, int resource, List<String> urls) {
		super(context, resource, urls);
		this.activity = activity;
	}
}
