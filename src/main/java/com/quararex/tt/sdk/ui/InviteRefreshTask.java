/*
 * Runnable that reloads the dialog's picture; the dialog posts it to its main-thread handler.
 */
package com.quararex.tt.sdk.ui;

class InviteRefreshTask implements Runnable {
	final SDKInviteCardDialog dialog;

	InviteRefreshTask(SDKInviteCardDialog sdkInviteCardDialog) {
		this.dialog = sdkInviteCardDialog;
	}

	@Override
	public void run() {
		dialog.loadPicture();
	}
}
