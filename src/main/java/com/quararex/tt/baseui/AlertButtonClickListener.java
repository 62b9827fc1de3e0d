/*
 * Routes a click on one of the controller's three dialog buttons to the message stored for that
 * button, then asks the controller's handler to dismiss the dialog.
 */
package com.quararex.tt.baseui;

import android.os.Message;
import android.view.View;

class AlertButtonClickListener implements View.OnClickListener {
	final AlertController controller;
	
	AlertButtonClickListener(AlertController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onClick(View which) {
		// Message.obtain copies the stored message, so the stored one stays unsent and the button
		// still works on later clicks. A click on a view with no message only dismisses.
		Message m = null;
		if ((which == controller.mButtonPositive) && (controller.mButtonPositiveMessage != null))
			m = Message.obtain(controller.mButtonPositiveMessage);
		else if ((which == controller.mButtonNegative) && (controller.mButtonNegativeMessage != null))
			m = Message.obtain(controller.mButtonNegativeMessage);
		else if ((which == controller.mButtonNeutral) && (controller.mButtonNeutralMessage != null)) {
			m = Message.obtain(controller.mButtonNeutralMessage);
		}
		if (m != null) {
			m.sendToTarget();
		}

		// message 1 asks the handler to dismiss the dialog
		controller.mHandler.obtainMessage(1, controller.mDialogInterface).sendToTarget();
	}
}
