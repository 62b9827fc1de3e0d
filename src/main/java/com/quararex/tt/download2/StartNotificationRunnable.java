/*
 * Runs on the handler's thread at the start of a NotificationDownloadListener download. It obtains
 * the NotificationManager, builds an ongoing notification with a custom layout whose title depends
 * on the key, and posts it under notifyId + 102. The progress, finish and fail runnables rely on
 * the manager and notification stored on the owner here.
 */
package com.quararex.tt.download2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quararex.tt.R;
import com.quararex.tt.ui.ViewTTSystemMessage;
import com.quararex.tt.util.AppLogger;

class StartNotificationRunnable implements Runnable {
	
	final NotificationDownloadListener owner;
	StartNotificationRunnable(NotificationDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String title = "";
		try {
			// Until this runs, the owner's manager is null, and the other runnables skip their
			// notification calls.
			owner.notificationManager = (NotificationManager) owner.context
					.getSystemService(Activity.NOTIFICATION_SERVICE);
			
			long when = System.currentTimeMillis();
			// For the key "install", the title is formatted with the file name, or with "" when
			// none is known yet. For "update", a fixed title is used. For any other key, the title
			// stays empty, and a null key throws into the catch below.
			if (owner.key.equals("install")){
				if(owner.fileName==null){
					title = owner.context.getResources().getString(
						R.string.notification_install_title,"");
				}else{
				title = owner.context.getResources().getString(
						R.string.notification_install_title,owner.fileName);
				}
			}else if (owner.key.equals("update")){
				title = owner.context.getResources().getString(
						R.string.notification_update_title);
			}
			
			// If anything fails before notify, no notification is posted, and
			// ProgressUpdateRunnable then skips all updates because the owner's notification or
			// its content view is missing.
			owner.notification = new Notification(android.R.drawable.stat_sys_download,
					title, when);

			RemoteViews view = new RemoteViews(owner.context.getPackageName(), R.layout.tt_update_notification);
			owner.notification.icon=android.R.drawable.stat_sys_download;
			// The ongoing flag keeps the notification from being swiped away; it is only removed
			// by the cancel calls in the finish and fail runnables.
			owner.notification.flags |= Notification.FLAG_ONGOING_EVENT;
			// The custom layout holds the title text and the progressBar that
			// ProgressUpdateRunnable updates.
			owner.notification.contentView = view;
			owner.notification.contentView.setTextViewText(R.id.txAppName, title);//设置标题
			Intent scanIntent = new Intent(owner.context, ViewTTSystemMessage.class);
			scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tapping opens ViewTTSystemMessage as a new task.
			PendingIntent contentIntent =PendingIntent.getActivity(owner.context, 0, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);//设置跳转	
     	    owner.notification.contentIntent=contentIntent;
     	    // The offset 102 is shared with the progress, finish and fail runnables, which cancel
     	    // or repost under the same id.
     	    owner.notificationManager.notify(owner.notifyId + 102, owner.notification);
		} catch (Exception e) {
			AppLogger.debug("DownloadOtherAction", "onStart ERROR");
		}
		
	}

}
