/*
 * Array adapter for choice lists that restores each row's checked mark from the dialog parameters
 * as the row is built.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class AlertChoiceAdapter extends ArrayAdapter<CharSequence> {
	final AlertController.AlertParams params;
	final AlertController.RecycleListView listView;
	
	AlertChoiceAdapter(AlertController.AlertParams alertparam, Context context, int resource,
			int textViewResourceId, CharSequence[] objects, AlertController.RecycleListView listView) {
		super(context, resource, textViewResourceId, objects);
		this.params = alertparam;
		this.listView = listView;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Only true entries are applied, and a false entry leaves the list view's checked state as
		// it is. With mCheckedItems {false, true}, only row 1 is marked.
		if ((params.mCheckedItems != null) && (params.mCheckedItems[position])) {
			listView.setItemChecked(position, true);
		}
		return view;
	}
}
