/*
 * Handles taps in a multi-choice dialog list by recording the row's new checked state and
 * reporting it to the caller's checkbox listener.
 */
package com.quararex.tt.baseui;

import android.view.View;
import android.widget.AdapterView;

class AlertCheckboxClickListener implements AdapterView.OnItemClickListener {
	final AlertController.AlertParams params;
	final AlertController.RecycleListView listView;
	final AlertController controller;
	AlertCheckboxClickListener(AlertController.AlertParams params, AlertController.RecycleListView listView, AlertController controller) {
		this.params = params;
		this.listView = listView;
		this.controller = controller;
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// When mCheckedItems is null, only the listener is told. When it is set, it must be at
		// least as long as the list.
		if (params.mCheckedItems != null)
			params.mCheckedItems[position] = listView.isItemChecked(position);
		// mOnCheckboxClickListener must be set, because it is called without a null check.
		params.mOnCheckboxClickListener.onClick(controller.mDialogInterface, position, listView.isItemChecked(position));
	}
}
