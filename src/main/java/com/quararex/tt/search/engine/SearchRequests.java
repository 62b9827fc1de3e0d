/*
 * Turns search-related events into numbered messages on SearchCenter's search thread, with
 * arguments in a Bundle under fixed keys that the message handler must read back. Three static
 * flags gate initialization: message 1 is sent only once friends, chats and groups have all been
 * reported loaded, and releaseSearch clears them and sends message 2. A valid search uses code 3
 * and jumps the queue.
 */
package com.quararex.tt.search.engine;

import android.os.Bundle;
import android.text.TextUtils;

import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

public class SearchRequests {
	/**
	 * Flags are static, so they persist across accounts until releaseSearch resets them.
	 */
	private static boolean friendLoaded = false;
	private static boolean chatLoaded = false;
	private static boolean groupLoaded = false;
	
	/**
	 * Each setter re-checks readiness, so whichever of the three arrives last triggers
	 * initialization, and any later setter call while all are set sends message 1 again.
	 */
	public static void setFriendLoaded(){
		AppLogger.debug("SearchCenter", "setFriendLoaded");
		friendLoaded = true;
		initSearchIfReady();
	}
	
	public static void setChatLoaded(){
		AppLogger.debug("SearchCenter", "setChatLoaded");
		chatLoaded = true;
		initSearchIfReady();
	}
	
	public static void setGroupLoaded(){
		AppLogger.debug("SearchCenter", "setGroupLoaded");
		groupLoaded = true;
		initSearchIfReady();
	}
	
	public static void sendAddChat(com.quararex.tt.chat.module.ChatMessage item) {
		Bundle bundle = new Bundle();
		// putSerializable requires the chat item to implement Serializable.
		bundle.putSerializable("chatItem", item);
		SearchCenter manager = SearchCenter.getInstance();
		MessageThread thread = manager.getSearchThread();
		thread.sendMessage(4, bundle);
	}

	public static void sendUpdateUsers(ChatMessage[] userInfoArray) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfoArray", userInfoArray);
		SearchCenter manager = SearchCenter.getInstance();
		MessageThread thread = manager.getSearchThread();
		thread.sendMessage(9, bundle);
	}

	public static void sendUpdateGroup(long groupId) {
		Bundle bundle = new Bundle();
		bundle.putLong("groupId", groupId);
		SearchCenter manager = SearchCenter.getInstance();

		MessageThread thread = manager.getSearchThread();
		thread.sendMessage(8, bundle);
	}

	public static void sendRemoveChat(com.quararex.tt.chat.module.ChatMessage item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("chatItem", item);
		SearchCenter manager = SearchCenter.getInstance();
		MessageThread thread = manager.getSearchThread();
		thread.sendMessage(5, bundle);
	}

	public static void sendRemoveGroup(long groupId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupId", groupId);
		SearchCenter manager = SearchCenter.getInstance();

		MessageThread thread = manager.getSearchThread();
		thread.sendMessage(7, bundle);
	}

	public static void sendRemoveThread(long threadId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("thread_id", threadId);
		SearchCenter manager = SearchCenter.getInstance();

		MessageThread thread = manager.getSearchThread();
		thread.sendMessage(6, bundle);
	}

	public static void sendRemoveUser(long uId) {
		Bundle bundle = new Bundle();
		bundle.putLong("uId", uId);

		SearchCenter manager = SearchCenter.getInstance();

		MessageThread thread = manager.getSearchThread();
		thread.sendMessage(10, bundle);
	}

	public static boolean search(String strKey, SearchCallback callback) {
		// These five kinds are the ones startSearch's switch turns into results.
		int[] types = new int[] {1, 2, 3, 4, 5};
        return searchWithTypes(strKey, types, callback);
	}

	public static boolean searchWithTypes(String strKey, int[] types, SearchCallback callback) {
		boolean result = false;
		// An empty key or no types sends nothing and returns false; true means only that the
		// search was queued.
		if (!TextUtils.isEmpty(strKey) && types != null && types.length != 0) {
			Bundle bundle = new Bundle();
			bundle.putString("strKey", strKey);
			bundle.putIntArray("searchTypes", types);
			// The callback crosses threads inside the Bundle, which is why SearchCallback is
			// Serializable.
			bundle.putSerializable("callback", callback);
			SearchCenter manager = SearchCenter.getInstance();

			MessageThread thread = manager.getSearchThread();
			// a newer search replaces any pending one and runs first
			thread.cancelMessages(3);
			thread.sendMessageAtFront(3, bundle);
			result = true;
		}

		return result;
	}

	public static void releaseSearch() {
		AppLogger.debug("SearchCenter", "releaseSearch");
		// Clearing the flags first means initialization waits for all three load events again
		// after a release.
		friendLoaded = false;
		chatLoaded = false;
		groupLoaded = false;
		Bundle bundle = new Bundle();
		SearchCenter manager = SearchCenter.getInstance();

		MessageThread thread = manager.getSearchThread();
		thread.sendMessage(2, bundle);
	}
	
	private static void initSearchIfReady(){
		if(friendLoaded && chatLoaded && groupLoaded){
			AppLogger.debug("SearchCenter", "initSearch");
			Bundle bundle = new Bundle();
			// The account's own IM id travels under the key "uId".
			bundle.putLong("uId", MessageInterface.getSelfImid());
			SearchCenter manager = SearchCenter.getInstance();
			MessageThread thread = manager.getSearchThread();
			thread.sendMessage(1, bundle);
		}
	}
}
