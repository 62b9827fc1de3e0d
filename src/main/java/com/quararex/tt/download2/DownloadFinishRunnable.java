/*
 * Runs on the handler's thread when an update download ends. It turns the owner's progress
 * notification into a "download finished" notification that opens UpdateActivity with an install
 * flag. If the expected size matches, it renames the temporary file and launches the package
 * installer.
 */
package com.quararex.tt.download2;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.quararex.tt.R;
import com.quararex.tt.ui.UpdateActivity;

import java.io.File;

class DownloadFinishRunnable implements Runnable {
	
	/**
	 * Listener whose notification objects, sizes and file name are read and overwritten here; the
	 * owner's fields are the shared state between all the update runnables.
	 */
	final UpdateDownloadListener owner;
	final int downSize;
	/**
	 * downSize is the file size handed to the owner's onFinish, later compared against the size
	 * recorded by onFileReady.
	 */
	DownloadFinishRunnable(UpdateDownloadListener owner,int downSize) {
		this.owner = owner;
		this.downSize = downSize;
	}

	@Override
	public void run() {
		// Every notification step is skipped while Downloader.isBusy is set, and also when no
		// NotificationManager was obtained.
		if (owner.notificationManager != null&&!Downloader.isBusy) {

			owner.notificationBuilder = new NotificationCompat.Builder(
					owner.activity);
			owner.notificationBuilder.setSmallIcon(R.drawable.icon_tt).setTicker(
					owner.activity.getString(R.string.notification_download_title));
			String title = owner.activity
					.getString(R.string.notification_download_title)
					+ VersionUpdate.versionInfo.versionName;
			String contentText = owner.activity
					.getString(R.string.notification_download_success);
			owner.notificationBuilder.setContentTitle(title).setContentText(contentText);
			owner.notificationBuilder.setAutoCancel(true);
			Intent intent = new Intent(owner.activity,
					UpdateActivity.class);// 设置需要跳转的intent值；
			// The "isInstall" extra tells UpdateActivity that the tap comes from a finished
			// download, unlike the progress notification's intent, which has no extra.
			intent.putExtra("isInstall", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(
					owner.activity, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);// 设置跳转
			owner.notificationBuilder.setContentIntent(contentIntent);
			owner.notification = owner.notificationBuilder.build();
			// Cancelling first removes the ongoing, non-auto-cancel progress notification under
			// the same notifyId before the finished one is posted.
			owner.notificationManager.cancel(owner.notifyId);
			owner.notificationManager.notify(owner.notifyId, owner.notification);

		}
		// The rename and install only happen when the size recorded in onFileReady equals the size
		// passed to onFinish; a mismatch leaves the ".xxx" file untouched.
		if (owner.totalSize == downSize) {

			File file = new File(NetWorkUtil.getStoragePath()+ owner.fileName + ".xxx");
			if (file != null && owner.fileName != null) {				
				// Renaming strips the ".xxx" suffix, so for "app.apk" the file "app.apk.xxx" in
				// the storage path becomes "app.apk".
				file.renameTo(new File(new File(NetWorkUtil.getStoragePath()),
						owner.fileName));// 如果SDcard不存在呢？？？
				if(!Downloader.isBusy){
					try {
						Intent intent = new Intent(
								Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("file://"
										+ NetWorkUtil.getStoragePath()
										+ owner.fileName),
								"application/vnd.android.package-archive");
						owner.activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {

						e.printStackTrace();
					}
				}

			}
		}
		
	}

}
