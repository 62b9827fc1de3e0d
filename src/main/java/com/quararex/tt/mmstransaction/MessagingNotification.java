package com.quararex.tt.mmstransaction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;

import com.quararex.sms.SmsProviderUris;
import com.quararex.tt.R;
import com.quararex.tt.sms.ui.MainMessageActivity;

/**
 * The status bar notifications of the messaging screens.
 */
public class MessagingNotification {

	static final int NEW_SMS_NOTIFICATION_ID = 12360;
	static final int NEW_FANS_NOTIFICATION_ID = 12361;

	/**
	 * Shows the unread SMS of the inbox: the newest one's sender and text, with the number of
	 * unread messages; with none left the notification goes. isNew plays the default sound and
	 * vibration.
	 */
	public static void updateNewMessageIndicator(Context context, boolean isNew,
			boolean isStatusMessage) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Cursor cursor = context.getContentResolver().query(SmsProviderUris.INBOX_CONTENT_URI,
				new String[] { "address", "body" }, "read=?", new String[] { "0" }, "date DESC");
		if (cursor == null) {
			return;
		}
		try {
			int count = cursor.getCount();
			if (count == 0 || !cursor.moveToFirst()) {
				nm.cancel(NEW_SMS_NOTIFICATION_ID);
				return;
			}
			Intent intent = new Intent(context, MainMessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.icon_unread_sms)
					.setContentTitle(cursor.getString(0))
					.setContentText(cursor.getString(1))
					.setNumber(count)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			if (isNew) {
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			}
			nm.notify(NEW_SMS_NOTIFICATION_ID, builder.build());
		} finally {
			cursor.close();
		}
	}

	public static void cancelNewFansMessageNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NEW_FANS_NOTIFICATION_ID);
	}
}
