/*
 * Decides, for each incoming chat message, whether to sound an alert and whether to post a
 * status-bar notification, then builds it. onNewMessage is the entry: it finds the message's
 * thread record, runs shouldPlaySound and shouldShowNotification independently, and routes by the
 * record's send flag to a friend notification or a hi-message notification. Both kinds use fixed
 * ids, so each has at most one entry that is replaced on every message, and cancelNotifications
 * removes both. One instance is shared through getInstance, and the media player and vibrator are
 * created lazily and kept.
 */
package com.quararex.tt.chat.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.module.ChatThreadKey;
import com.quararex.tt.chat.ui.ChatHiListActivity;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MuLoginStatusModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

public class ChatNotifier
{
	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully built
	 * object to other threads.
	 */
	private static volatile ChatNotifier instance = null;
	/**
	 * Created on the first alert and reused; it stays null if MediaPlayer.create fails, and
	 * creation is then retried on the next alert.
	 */
	private MediaPlayer player;
	private Vibrator vibrator;
	/**
	 * These ids are used for notify and cancel and also as PendingIntent request codes, so the two
	 * kinds never share a pending intent.
	 */
	public final int normalNotificationId = 123;
	public final int hiNotificationId = 124;
	
	/**
	 * The lock is taken only while instance is still null; the second check stops two racing
	 * threads from each building one.
	 */
	public static ChatNotifier getInstance() {
		
		if (instance == null) {
			synchronized (ChatNotifier.class) {
				if (instance == null)
					instance = new ChatNotifier();
			}
		}
		return instance;
	}
	
	public void cancelNotifications()
	{
		NotificationManager notificationManager = (NotificationManager) TTApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			notificationManager.cancel(normalNotificationId);
			notificationManager.cancel(hiNotificationId);
		} catch (Exception e) {
			AppLogger.error("ChatNotification", "cancelNotification: " + e.getMessage());
		}
	}
	
	/**
	 * Returns true only when isReady() and isInQuietHours() are both false and
	 * NotifyThrottle.canNotify() allows it; then a group message needs membership for the record's
	 * fromId, and a personal message is muted only for a related sender whose enabled flag is off.
	 */
	private boolean shouldPlaySound(ChatMessageRecord record) {
		
		boolean playSound;
		if ((!MuLoginStatusModule.getInstance().isReady()) && (!SystemUtils.isInQuietHours())) {
			// canNotify is reached only after the first two checks, and when it passes it stamps
			// its 2-second window even if the result below is false, so a message from a
			// non-member group still blocks alerts for the next 2 s.
			boolean canNotify = NotifyThrottle.canNotify();
			if (canNotify) {
				playSound = false;
				if (record.getMsgType() == 1) {// group msg
					playSound = GroupHandleInterface.getInstance().isGroupMember(record.getFromId());
				} else {//personal msg
					ChatMessage chatMessage = UserInfoInterface.getUserInfo(record.getFromId());
					if (chatMessage.isRelated() && (chatMessage.enabled != true)) {
						playSound = false;
					} else {
						playSound = true;
					}
				}
				return playSound;
			}
		}
		
		return false;
	}

	/**
	 * Returns false while isReady() is true or when the message is already on screen: its thread
	 * is open in chat, or the friend list shows it (send flag 0) or the hi list shows it (send
	 * flag 1). Otherwise the same membership and enabled rules as shouldPlaySound decide, with no
	 * throttle.
	 */
	private boolean shouldShowNotification(com.quararex.tt.chat.module.ChatMessage item, ChatMessageRecord record) {
		boolean showNotification;
		if (!MuLoginStatusModule.getInstance().isReady()) {
			showNotification = false;
			ChatThreadKey chatThreadKey = ChatInfoInvoke.getThreadKey();
			// The open thread matches only when both threadId and threadType equal the item's; a
			// null key means no chat is open.
			if (chatThreadKey == null || chatThreadKey.threadId != item.getUniqueKey() || chatThreadKey.threadType != item.getChatType()) {
				// E.g. with ChatListActivity in foreground, a record with send flag 1 still passes
				// here, so a hi message is notified while the friend list is visible.
				if (!ChatListActivity.inForeground || record.getSendFlag() != 0) {
					if (!ChatHiListActivity.isForeground || record.getSendFlag() != 1) {
						if (record.getMsgType() == 1) {// group msg
							showNotification = GroupHandleInterface.getInstance().isGroupMember(record.getFromId());
						} else {//personal msg
							ChatMessage chatMessage = UserInfoInterface.getUserInfo(record.getFromId());
							if (chatMessage.isRelated() && (chatMessage.enabled != true)) {
								showNotification = false;
							} else {
								showNotification = true;
							}
						}
						
						return showNotification;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Send flag 1 selects the hi notification and 0 the normal one; any other value posts nothing.
	 */
	private void showNotification(com.quararex.tt.chat.module.ChatMessage chatItem, ChatMessageRecord chatRecord)
	{
		if (chatRecord.getSendFlag() == 1) {
			showHiNotification(chatItem, chatRecord);
		} else if (chatRecord.getSendFlag() == 0) {
			showNormalNotification(chatItem, chatRecord);
		}
	}
	
	private void playAlertSoundAndVibrate()
	{
        if (com.quararex.tt.settings.FriendSettings.getInstance().isMsgNtfSound()) {
            if (player == null) {
                // create returns null on failure, hence the null check before start.
                player = MediaPlayer.create(TTApp.appContext, R.raw.note);
            }

            if (player != null) {
                // After playback completes, start on the cached player replays the note from the
                // beginning.
                player.start();
            }
        }

        if ((com.quararex.tt.settings.FriendSettings.getInstance()).isMsgNtfVibrate()) {
            if (vibrator == null) {
                vibrator = (Vibrator) TTApp.appContext.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null) {
                // Vibrates for 50 ms.
                vibrator.vibrate(50L);
            }
        }
	}
	
	private void showHiNotification(com.quararex.tt.chat.module.ChatMessage chatItem, ChatMessageRecord chatRecord)
	{
		// The counts for type 1 feed the text (sum) and pick the target (personSum == 1 opens that
		// single chat, otherwise the hi list).
		long sum=ChatInfoInvoke.getTotalCountByType(1);
		long personSum=ChatInfoInvoke.getCountByType(1);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(TTApp.appContext);
		Intent notifyIntent;
		builder.setSmallIcon(R.drawable.icon_tt).setTicker(TTApp.appContext.getString(R.string.notification_hi_ticker));
		builder.setContentTitle(TTApp.appContext.getString(R.string.notification_tt_title)).setContentText(TTApp.appContext.getString(R.string.notification_hi_content,sum));
		// 4 is Notification.DEFAULT_LIGHTS, so only the default light is applied; sound and
		// vibration come from playAlertSoundAndVibrate.
		builder.setDefaults(4);
		// Auto-cancel removes the notification once it is tapped.
		builder.setAutoCancel(true);
		if(personSum==1)
		{
			 notifyIntent = new Intent(TTApp.appContext, ChattingActivity.class);
			 // Thread type 0 with the item's owner id opens a personal chat with the sender;
			 // isFormHi is set true only on this path.
			 notifyIntent.putExtra("thread_type", 0);
			 notifyIntent.putExtra("uid",  chatItem.getOwnerId());
			 notifyIntent.putExtra("isFormHi", true);
		}else{
			 notifyIntent= new Intent(TTApp.appContext, ChatHiListActivity.class);
		}
		// NEW_TASK is needed to start an activity from a notification; CLEAR_TOP with SINGLE_TOP
		// hands the intent to an existing instance instead of stacking a copy.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Extras take no part in PendingIntent matching, so each notification uses its own id as
		// request code, and FLAG_UPDATE_CURRENT puts the newest extras in it.
		PendingIntent pendingIntent = PendingIntent.getActivity(TTApp.appContext, hiNotificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		NotificationManager notificationManager = (NotificationManager) TTApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Cancel then notify under the same id replaces the previous entry, so only the newest
			// hi notification is shown.
			notificationManager.cancel(hiNotificationId);
			notificationManager.notify(hiNotificationId, notification);
		} catch (Exception e) {
			AppLogger.error("ChatNotification", "showHiNotificationInner() " + e.getMessage());
		}
	}

	/**
	 * Shows the notification for messages from regular friends. A single sender
	 * opens that chat, several senders open the message tab.
	 */
	private void showNormalNotification(com.quararex.tt.chat.module.ChatMessage chatItem, ChatMessageRecord chatRecord)
	{
	
		// Type 0 counts; e.g. personSum 1 and sum 3 for a personal message give a title from
		// notification_normal_title_name_num with the sender name and 3, and the preview as text.
		long sum=ChatInfoInvoke.getTotalCountByType(0);
		long personSum=ChatInfoInvoke.getCountByType(0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(TTApp.appContext);
		builder.setSmallIcon(R.drawable.icon_tt);
		// When this setting is false, only the generic ticker and count text are used. The sender
		// name and message preview are built only in the other branch.
		if (!FriendSettings.getInstance().isMsgNtfShowContent()) {
			builder.setTicker(TTApp.appContext.getString(R.string.notification_simple_ticker));
			builder.setContentTitle(TTApp.appContext.getString(R.string.notification_tt_title)).
			setContentText(TTApp.appContext.getString(R.string.notification_simple_content, sum));		
		}else
		{
			// choose build style
			StringBuilder contentTitle = new StringBuilder();
			// The ticker reads "sender: preview".
			contentTitle.append(ChatTextFormatter.formatUserName(chatItem.getOwnerId())).append(": ");
			String content = ChatTextFormatter.formatItemContent(chatItem);
			contentTitle.append(content);
			builder.setTicker(contentTitle);
			// When personSum is 1 but msgType is neither 0 nor 1, no title or text is set.
			if(personSum==1)
			{
				if(chatRecord.getMsgType()==0)//person
				{
					if(sum==1)
					{
						builder.setContentTitle(ChatTextFormatter.formatUserName(chatItem.getOwnerId()));
						builder.setContentText(content);
					}else
					{
						builder.setContentTitle(TTApp.appContext.getString(R.string.notification_normal_title_name_num, ChatTextFormatter.formatUserName(chatItem.getOwnerId()),sum));
						builder.setContentText(content);
					}
				}else if(chatRecord.getMsgType()==1)//group
				{
					if(sum==1)
					{
						builder.setContentTitle(ChatTextFormatter.formatGroupName(chatRecord.getFromId()));
						// Group text uses the "sender: preview" string because the title already
						// holds the group name.
						builder.setContentText(contentTitle);
					}else
					{
						builder.setContentTitle(TTApp.appContext.getString(R.string.notification_normal_title_name_num, ChatTextFormatter.formatGroupName(chatRecord.getFromId()),sum));
						builder.setContentText(contentTitle);
					}
					
				}
			}else
			{
				//多人多消息，通知栏显示tt
				builder.setContentTitle(TTApp.appContext.getString(R.string.notification_tt_title));
				// E.g. personSum 2 and sum 5 are both filled into the content string.
				builder.setContentText(TTApp.appContext.getString(R.string.notification_normal_content_name_num, personSum,sum));
			}
			
		}
		builder.setDefaults(4);
		builder.setAutoCancel(true);

        // set action
        Intent notifyIntent;
        if(personSum==1)//单人默认进入该人聊天
        {
        	 notifyIntent = new Intent(TTApp.appContext, ChattingActivity.class);
             // Unlike the hi path, the chat is opened by the record's msgType and fromId, so a
             // group message opens the group thread.
             notifyIntent.putExtra("thread_type", chatRecord.getMsgType());
             notifyIntent.putExtra("uid", chatRecord.getFromId());

        }else{//多人多消息，进入tt列表
        	 notifyIntent= new Intent(TTApp.appContext, MainActivity.class);
        	 notifyIntent.putExtra("TAB_INDEX", 2);
        }
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
     // Request code normalNotificationId keeps this pending intent apart from the hi one, and
     // FLAG_UPDATE_CURRENT swaps in the newest extras.
     PendingIntent pendingIntent = PendingIntent.getActivity(TTApp.appContext, normalNotificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    builder.setContentIntent(pendingIntent);  


        // build notification
        Notification notification = builder.build();

        // show
		NotificationManager notificationManager = (NotificationManager) TTApp.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Same replace step as the hi path: only the newest normal notification stays.
			notificationManager.cancel(normalNotificationId);
			notificationManager.notify(normalNotificationId, notification);
		} catch (Exception e) {
			AppLogger.error("ChatNotification","showNormalNotificationInner() " + e.getMessage());
		}
	}
	
	/**
	 * Null items, items without a thread record and items whose owner is the own id are ignored.
	 * Sound is decided before the notification and each on its own, so a throttled alert can still
	 * post a notification.
	 */
	public void onNewMessage(com.quararex.tt.chat.module.ChatMessage item) {
		
		if (item != null) {
			ChatMessageRecord chatMessageRecord = ChatInfoInvoke.getThreadOf(item);
			if ((chatMessageRecord != null) && (item.getOwnerId() != MessageInterface.getSelfImid())) {
				boolean playSound = shouldPlaySound(chatMessageRecord);
				if (playSound) {
					playAlertSoundAndVibrate();
				}
				
				boolean show = shouldShowNotification(item, chatMessageRecord);
				if (show) {
					showNotification(item, chatMessageRecord);
				}
			}
			
		}
	}
}
