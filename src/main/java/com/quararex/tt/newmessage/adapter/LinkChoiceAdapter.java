package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The links of a text message in the chooser dialog, one URL a line.
 */
class LinkChoiceAdapter extends ArrayAdapter<String> {
	final TTMsgComposeItemView view;

	LinkChoiceAdapter(TTMsgComposeItemView view, Context context, int resource, ArrayList urls) {
		super(context, resource, urls);
		this.view = view;
	}
}
