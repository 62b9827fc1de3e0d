/*
 * Forwards a tapped list position to the dialog's click listener.
 */
package com.quararex.tt.baseui;

import android.view.View;
import android.widget.AdapterView;

class AlertItemClickListener implements AdapterView.OnItemClickListener {
	final AlertController.AlertParams params;
	final AlertController controller;
	AlertItemClickListener(AlertController.AlertParams params, AlertController controller) {
		this.params = params;
		this.controller = controller;
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		params.mOnClickListener.onClick(controller.mDialogInterface, position);
		// Single-choice lists stay open so the choice can be changed. Plain item lists close after
		// the first tap.
		if (!params.mIsSingleChoice)
			controller.mDialogInterface.dismiss();
	}
}
