/*
 * Builds and updates one status-bar notification for an app download, keyed by the hash of the
 * download URL so each URL gets its own notification slot. The constructor sets up an ongoing
 * notification with a custom layout showing the app name. setProgressBar refreshes the bar and
 * percentage text, and setErrorMesage turns it into a dismissable failure message. Both then
 * repost through showNotification, and cancelNotification removes it by the same ID.
 */
package com.renvanex.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.renvanex.sdk.WebActivity;
import com.renvanex.sdk.utils.LogManager;

/**
 * @info NotificationView.java
 */
public class NotificationView {
	private Context mContext;
	private NotificationManager mNotificationManager;

	public NotificationView mNotificationView;

	private Notification mNotification;

	/**
	 * Used only when no ApkInfo is given; otherwise the constructor replaces it with the URL hash.
	 */
	private int NOTIFICATION_ID = 19172439;

	/**
	 * Maximum of the progress bar, so the ratio computed in setProgressBar reads as a percentage.
	 */
	private int max = 100;

	private ApkInfo mInfo;

	public NotificationView(Context context, ApkInfo info) {
		mContext = context;
		mInfo = info;
		if(mInfo != null){
			// The same URL always hashes to the same ID, so a new view for that download updates
			// the existing notification instead of adding another.
			NOTIFICATION_ID = info.getDown_url().hashCode();
		}
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification(MResource.getIdByName(context, "drawable", "stat_sys_download_done"), info.getApp_name(), System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away while the download
		// runs.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = new RemoteViews(context.getPackageName(), MResource.getIdByName(mContext, "layout", "download_notification_layout"));
		mNotification.contentView.setTextViewText(MResource.getIdByName(context, "id", "fileName"), info.getApp_name());
	}

	public void cancelNotification() {
		// Uses the same ID passed to notify, so it removes exactly the notification this instance
		// posted.
		System.out.println("关闭===：" + NOTIFICATION_ID);
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}

	public int getId() {
		return NOTIFICATION_ID;
	}

	public void setErrorMesage() {
		mNotification.icon = MResource.getIdByName(mContext, "drawable", "stat_sys_download_done");
		// Replaces the ongoing flag, so the failure notice can be dismissed and clears itself when
		// tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// setLatestEventInfo swaps the custom progress layout for the standard title and text
		// layout; the content intent is set again just below, before posting.
		mNotification.setLatestEventInfo(mContext, mInfo.getApp_name(), "下载失败", mNotification.contentIntent);

		Intent intent = new Intent(mContext, WebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for WebActivity across
		// calls instead of creating new ones.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.contentIntent = contentIntent;
		showNotification();
	}

	public void setProgressBar(ApkInfo info) {
		int ratio = 0;
		if (info.getFile_size() != 0) {
			// Float division avoids integer truncation: 512 of 2048 bytes gives 0.25 * 100 = 25. A
			// zero file size leaves the ratio at 0 rather than dividing by zero.
			ratio = (int) (((float) info.getDown_size() / info.getFile_size()) * 100);
		}
		LogManager.d("setProgressBar getDown_size" + info.getDown_size() + ",getFile_size:" + info.getFile_size());

		mNotification.icon = MResource.getIdByName(mContext, "drawable", "stat_sys_download");
		mNotification.contentView.setProgressBar(MResource.getIdByName(mContext, "id", "progress"), max, ratio, false);
		mNotification.contentView.setTextViewText(MResource.getIdByName(mContext, "id", "rate"), ratio + "%");

		Intent intent = new Intent(mContext, WebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.contentIntent = contentIntent;

		showNotification();
	}

	public void showNotification() {
		if (mNotificationManager != null) {
			// Posting with an ID that is already shown replaces that notification in place, which
			// is how each progress update appears.
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			LogManager.d("showNotification:" + NOTIFICATION_ID + ",mNotification:" + mNotification);
		}

	}
}
