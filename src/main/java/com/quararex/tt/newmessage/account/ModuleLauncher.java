/*
 * Brings up the app's background threads once and then fires their first data requests. init is
 * synchronized and guarded by inited, and start does nothing until init has completed.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.CustomEmojiInterface;
import com.quararex.tt.newmessage.friendlist.NewsInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.sns.module.SnsMessageDispatcher;
import com.quararex.tt.util.AppLogger;

/**
 * 启动线程
 *
 */
public class ModuleLauncher {

	static String tag = "TTDataCenter";
	
	static boolean inited = false;
	
	public static synchronized void init(){
		if(!inited){
			AppLogger.info(tag, "init");
			// Blocks until the message thread's router is ready; PublicHandlerDispatcher.start
			// returns without waiting.
			HandlerMsgDispatcher.start();
			PublicHandlerDispatcher.start();
			PicHandler.start();
			ChatDispatcher.start();
			SnsMessageDispatcher.startThread();
			// Set only after every start call returns, so an exception leaves inited false and a
			// later init tries again.
			inited = true;
		}
	}
	
	/**
	 * Has no guard against repeats: each call made after init queues the whole set of requests
	 * again.
	 */
	public static void start(){
		if(inited){
			AppLogger.info(tag, "start");
			MessageInterface.startMessaging();
			UserInfoInterface.requestUserInfoSync();
			FriendListLoader.loadFriendListOnce();
			GroupHandleInterface.getInstance().initializeRequests();
			NewsInterface.getInstance().requestNewsSync();
			CustomEmojiInterface.requestEmojiInit();
			ChatInfoInvoke.updateLastMsgId();
			AvatarHelper.requestAvatarRefresh();
		}
	}
	
}
