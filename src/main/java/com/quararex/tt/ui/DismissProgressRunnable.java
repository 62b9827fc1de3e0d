/*
 * Closes the update activity's progress dialog if one exists and is showing, and does nothing
 * otherwise.
 */
package com.quararex.tt.ui;

class DismissProgressRunnable implements Runnable {

	final UpdateActivity activity;

	DismissProgressRunnable(UpdateActivity updateActivity) {
		this.activity = updateActivity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

	}

}
