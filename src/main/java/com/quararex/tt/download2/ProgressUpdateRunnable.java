/*
 * Runs on the handler's thread for each throttled progress callback. It moves the progress bar in
 * the custom notification layout to progress out of total and reposts the notification so the
 * change becomes visible.
 */
package com.quararex.tt.download2;

import com.quararex.tt.R;

class ProgressUpdateRunnable implements Runnable {
	
	final NotificationDownloadListener owner;
	final int total;
	final int progress;
	ProgressUpdateRunnable(NotificationDownloadListener owner, int total, int progress) {
		this.owner = owner;
		this.total = total;
		this.progress = progress;
	}

	@Override
	public void run() {
		// If StartNotificationRunnable failed and left no notification or content view, the
		// progress update is skipped.
		if (owner.notification != null && owner.notification.contentView != null) {
			owner.notification.contentView
					.setProgressBar(R.id.progressBar, total,
							progress, false);
			if (owner.notificationManager != null) {
				// Reposting under the same id (notifyId + 102) replaces the ongoing notification
				// instead of stacking a new one.
				owner.notificationManager.notify(owner.notifyId + 102,
						owner.notification);
			}

		}
		
	}

}
