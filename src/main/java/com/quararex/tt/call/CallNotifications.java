/*
 * Builds, shows and cancels the app's status bar notifications for calls: the ongoing call with a
 * timer or status text, missed calls, intercepted calls and being logged out elsewhere. Each kind
 * uses a fixed notification id. A static shown flag per kind lets the clear and cancel methods
 * skip the NotificationManager when nothing of that kind was posted. Counts and flags are static,
 * so all callers in the process share them until a clear method resets them.
 */
package com.quararex.tt.call;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.KickOutProvider;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.ui.BlackListManagerActivity;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.TimeFormatter;

import java.util.List;
import java.util.Vector;

/**
 * 定义通话相关通知的类.
 *
 */
public class CallNotifications  {
	/**
	 * Guards cancelling id 123, which showBackgroundNotification and clearCallNotifications both
	 * do before resetting this flag.
	 */
	private static boolean callNotificationShown = false;
	private static boolean backgroundNotificationShown = false;
	private static boolean missedCallNotificationShown = false;
	private static boolean interceptNotificationShown = false;
	private static boolean kickoutNotificationShown = false;
	/**
	 * Intercepted calls since the last clearInterceptNotification, inserted into the notification
	 * text.
	 */
	private static int interceptCount = 0;
	
	/**
	 * Targets whichever call activity CallTypeManager currently reports, so tapping the call
	 * notification returns to the screen for the active call type.
	 */
	static Intent createCallIntent() {
		Intent intent = new Intent();
		intent.setClass(TTApp.appContext, CallTypeManager.getCallActivityClass());
		intent.setClassName(TTApp.appContext, CallTypeManager.getCallActivityClassName());
		return intent;
	}
	
	public static void showInterceptNotification(Context context) {
		interceptNotificationShown = true;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long now = System.currentTimeMillis();
        // Incremented before the text is built, so the first intercept shows 1 and the third,
        // without a clear in between, shows 3. Each notify replaces the previous one under id
        // 12355.
        interceptCount++;
		Intent intent = new Intent();
		intent.setClass(context, BlackListManagerActivity.class);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		Notification n = new Notification(R.drawable.icon_tt, context.getResources().getString(R.string.intercept_phone_count, interceptCount), now);
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(context, context.getResources().getString(R.string.app_name_notice), context.getResources().getString(R.string.intercept_phone_count, interceptCount), pi);
		manager.notify(12355, n);
	}

    /**
     * Any exception from the system service or the cancel is logged and swallowed, so callers
     * never see a failure.
     */
    public static void cancelNotification(Context context, int notificationId) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notificationId);
        } catch (Exception ex) {
            AppLogger.error("MessagingNotification", "cancelNotification: " + ex.getMessage());
        }
    }

	/**
	 * Does nothing when context is null. Otherwise it cancels id 123 when flagged, marks the
	 * background notification shown and logs the top task's package. It then posts the call
	 * notification under 12345 and sets TTApp.enabled to false, which clearCallNotifications sets
	 * back to true.
	 */
	public static void showBackgroundNotification(Context context, int iconid, int type) {
		if (context != null) {
			final NotificationManager mNotificationMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (callNotificationShown) {
				mNotificationMgr.cancel(123);
				callNotificationShown = false;
			}
			backgroundNotificationShown = true;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
			if (!tasks.isEmpty()) {
				ComponentName comp = tasks.get(0).topActivity;
				AppLogger.debug("MessagingNotification", "setBackground packageName = " + comp.getPackageName());
			}
			buildCallNotification(context, iconid, type, mNotificationMgr);
			
			TTApp.enabled = false;
		}
	}
	
	
	/**
	 * The notification is ongoing, so the user cannot swipe it away; it is removed by id 12345
	 * through clearCallNotifications or cancelBackgroundNotification. The custom RemoteViews set
	 * at the end replace the standard content filled in just before.
	 */
	public static void buildCallNotification(Context context, int iconid, int type, NotificationManager mNotificationMgr) {
		long now = System.currentTimeMillis();
		Intent intent = createCallIntent();
		String title = context.getResources().getString(R.string.app_name);
		PendingIntent mContentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		String statusStr = TTApp.appContext.getString(type);
		Notification mNotification = new Notification(iconid, "" + statusStr + "", now);
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.setLatestEventInfo(context, title, "" + statusStr + "",
				mContentIntent);	
		CallSession controler = CallCenter.getCallController();
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.layout_calling_notifcation);
		// For the background call string, a running chronometer replaces the status text. Any
		// other string resource is shown as a static status line instead.
		if (statusStr != null && type == R.string.background_call_notify) {
			views.setViewVisibility(R.id.chronometer_calling, View.VISIBLE);
			views.setViewVisibility(R.id.textview_calling_status, View.GONE);
			// During an assist call the base comes from the dialer's getLastTime, otherwise from
			// the session's elapsed call time. A RemoteViews chronometer counts from a base on the
			// elapsedRealtime clock.
			long callTime = AssistProvider.isCalling ? CallCenter.getCallDialer().getLastTime() : controler
					.getCallElapseTime();
			views.setChronometer(
					R.id.chronometer_calling,
					callTime,
					context.getResources().getString(
							R.string.chronometer_calling_format), true);
		} else if (statusStr != null) {
			views.setViewVisibility(R.id.chronometer_calling, View.GONE);
			views.setViewVisibility(R.id.textview_calling_status, View.VISIBLE);
			views.setTextViewText(R.id.textview_calling_status, statusStr);
		}
		mNotification.contentView = views;
		mNotificationMgr.notify(12345, mNotification);
	}
	
	/**
	 * A null or empty list cancels the missed call notification instead of showing one. Otherwise
	 * the first entry supplies the number, name and timestamp, and the list size is the missed
	 * count.
	 */
	public static void showMissedCallNotification(Context context, Vector<ContactDetail> vCall) {
		if (vCall == null || vCall.size() == 0)
		{
			cancelMissedCallNotification(context);
			return;
		}
		missedCallNotificationShown = true;
		
		int icon = 0;
		String title = null;
		String snapshotText = null;
		long date = 0;
		
		// missCallName first holds the number, and missCallPhone holds the contact name looked up
		// for it.
		String missCallName = vCall.get(0).number;
		String missCallPhone = DataCenter.getNameOfTelephone(missCallName);
		date = vCall.get(0).modifiedTime;
		int missCallNumeber = vCall.size();
		// A looked-up name with at least one visible character replaces the number. Otherwise an
		// empty number becomes the unknown string, and a non-empty number is shown as it is.
		if (missCallPhone != null && TextUtils.isGraphic(missCallPhone)){
			missCallName = missCallPhone;
		} else if (TextUtils.isEmpty(missCallName)) {
			missCallName = context.getString(R.string.unknown);
		}
		// One missed call shows the caller itself; three show the count format filled with 3, and
		// notification number is set to 3 as well.
		title = missCallNumeber == 1 ? 
				missCallName : 
				context.getString(R.string.notification_missed_call, missCallNumeber);
		snapshotText = context.getString(R.string.notification_missedTTCallTicker, missCallName);
		icon = R.drawable.icon_missed_call;
		
		Intent mNotificationIntent = createMissedCallIntent();
		Notification mNotification = new Notification(icon, snapshotText, date);
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.setLatestEventInfo(context, context.getText(R.string.notification_missedTTCallTitle), title,
				PendingIntent.getActivity(context, 0, mNotificationIntent, 0));
		mNotification.number = missCallNumeber;
		NotificationManager mNotificationMgr = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationMgr.notify(12350, mNotification);
	}
	
	/**
	 * A VIEW intent for the calls directory MIME type, limited to this app's own package so only
	 * its activities can match.
	 */
	static Intent createMissedCallIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, null);
		intent.setType("vnd.android.cursor.dir/calls");
		intent.setPackage(TTApp.getAppContext().getPackageName());
		return intent;
	}
	
	/**
	 * Resets the count to 0 only when an intercept notification was shown, so the next intercept
	 * counts from 1 again.
	 */
	public static void clearInterceptNotification(Context context) {
		if (interceptNotificationShown) {
	        cancelNotification(context, 12355);
            interceptCount = 0;
			interceptNotificationShown = false;
		}
	}

	/**
	 * Reverses showBackgroundNotification: TTApp.enabled goes back to true, and ids 123 and 12345
	 * are cancelled only if their flags say they were posted.
	 */
	public static void clearCallNotifications(Context context) {
		TTApp.enabled = true;
		final NotificationManager mNotificationMgr = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		if (callNotificationShown) {
			mNotificationMgr.cancel(123);
			callNotificationShown = false;
		}
		if (backgroundNotificationShown) {
			mNotificationMgr.cancel(12345);
			backgroundNotificationShown = false;
		}
		
	}
	
	/**
	 * Cancels id 12345 without checking or resetting backgroundNotificationShown, unlike
	 * clearCallNotifications.
	 */
	public static void cancelBackgroundNotification(Context context) {
	    cancelNotification(context, 12345);
	}
	
	public static void cancelMissedCallNotification(Context context) {
		if (missedCallNotificationShown) {
		    cancelNotification(context, 12350);
			missedCallNotificationShown = false;
		}
	}
	
	/**
	 * Any earlier kickout notification is cancelled first. A last kick time of 0 means nothing is
	 * shown. A value of -1 shows the message without a time and stamps the notification with the
	 * server time. Any other value is formatted as a date and combined with the device name when
	 * one is non-blank.
	 */
	public static void showKickoutNotification(Context context) {
		cancelKickoutNotification(context);
		
		long lastTime = KickOutProvider.getLastKickTime();
		if (lastTime == 0) {
			return;
		}
		kickoutNotificationShown = true;
		
		String msg = null;
		if (lastTime == -1) {
			msg = context.getResources().getString(R.string.kickout_notime_msg);
			lastTime = MessageInterface.getServerTime();
		} else {
	        String dateStr = TimeFormatter.formatDateTime(context, lastTime);
	        String devName = KickOutProvider.getLoginInfo();
	        if (devName != null && !TextUtils.isEmpty(devName.trim())) {
	            msg = context.getResources().getString(R.string.kickout_msg_notify_dev, dateStr, devName);
	        } else {
	            msg = context.getResources().getString(R.string.kickout_msg_notify, dateStr);
	        }
		}
		String title = context.getResources().getString(R.string.kickout_title);
		Intent intent = new Intent(TTApp.appContext, FirstLoginActivity.class);
        intent.putExtra("is_kickout", true);
		Notification mNotification = new Notification(R.drawable.icon_unread_sms, title, lastTime);
		// Android vibration patterns alternate off and on durations in milliseconds: no delay,
		// buzz 100, pause 200, buzz 300.
		mNotification.vibrate = new long[]{0, 100, 200, 300};
		Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
		// Points at the app's bundled raw sound resource, used in place of the system default
		// notification sound.
		Uri newSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + TTApp.appContext.getPackageName() + "/" + R.raw.information);
		if (newSound != null) {
			sound = newSound;
		}
		mNotification.sound = sound;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.setLatestEventInfo(context, title, msg,
				PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(12359, mNotification);
	}
	
	public static void cancelKickoutNotification(Context context) {
		if (kickoutNotificationShown) {
		    cancelNotification(context, 12359);
			kickoutNotificationShown = false;
		}
	}
}
