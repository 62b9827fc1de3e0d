/*
 * Runs on the handler's thread for each throttled progress callback of an update download. It
 * rebuilds the owner's notification with a percentage, MB figures and a progress bar, then reposts
 * it under the owner's notifyId.
 */
package com.quararex.tt.download2;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.quararex.tt.R;
import com.quararex.tt.ui.UpdateActivity;

class DownloadProgressNotifyRunnable implements Runnable {
	
	final UpdateDownloadListener owner;
	DownloadProgressNotifyRunnable(UpdateDownloadListener owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		try {
			// Skipped while Downloader.isBusy is set or when no NotificationManager exists; any
			// exception below, such as dividing by a zero totalSize, is caught and printed.
			if (owner.notificationManager != null&&!Downloader.isBusy){

				
				owner.notificationBuilder=new NotificationCompat.Builder(owner.activity);
	    		owner.notificationBuilder.setSmallIcon(R.drawable.icon_tt).setTicker(owner.activity.getString(R.string.notification_download_title));
	    		String title=owner.activity.getString(R.string.notification_download_title)+VersionUpdate.versionInfo.versionName;
	    		// Integer percentage. For example, 2621440*100/5242880 gives 50, so the text reads
	    		// "已下载50% 2.5MB/5.0MB" with the owner's one-decimal MB values.
	    		String contentText="已下载"+owner.downloadedSize*100/owner.totalSize + "% " + owner.downloadedMb + "MB/" + owner.totalMb + "MB";
	        	owner.notificationBuilder.setContentTitle(title).setContentText(contentText);
				owner.notificationBuilder.setProgress(owner.totalSize, owner.downloadedSize, false);
				// Not auto-cancelled, so tapping the in-progress notification leaves it in place.
				owner.notificationBuilder.setAutoCancel(false);
				Intent intent=new Intent(owner.activity,UpdateActivity.class);//设置需要跳转的intent值；
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent =PendingIntent.getActivity(owner.activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//设置跳转
	        	owner.notificationBuilder.setContentIntent(contentIntent);
				owner.notification=owner.notificationBuilder.build();
				// Posting under the same notifyId replaces the start notification instead of
				// adding a second one.
				owner.notificationManager.notify(owner.notifyId, owner.notification);

	
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		
	}

}
