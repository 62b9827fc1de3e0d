/*
 * Keeps at most one picture download per message and size, with separate maps for thumbnails and
 * full images keyed by the ChatMessage object. addTask starts a PicDownloader only when no entry
 * exists for that kind. Entries stay until removeTask is called.
 */
package com.quararex.tt.chat.module;

import java.util.HashMap;
import java.util.Map;

public class PicDownloadRegistry {
	private static Map thumbCallbacks = new HashMap();
	private static Map fullCallbacks = new HashMap();
	
	public static void addTask(ChatMessage msg, ChatDownloadListener callback, boolean isThumb) {
		if (isThumb) {
			// A repeated request for the same message is ignored, and its callback is not stored
			// or notified.
			if (!thumbCallbacks.containsKey(msg)) {
				PicDownloader downLoader = new PicDownloader(msg);
				downLoader.setListener(callback);
				downLoader.download(true);
				// Download starts before the entry is stored, and the stored value is only the
				// callback.
				thumbCallbacks.put(msg, callback);
			}
		} else {
			if (!fullCallbacks.containsKey(msg)) {
				PicDownloader downLoader = new PicDownloader(msg);
				downLoader.setListener(callback);
				downLoader.download(false);
				fullCallbacks.put(msg, callback);
			}
		}
	}
	
	public static boolean hasTask(ChatMessage msg, boolean isThumb) {
		return isThumb ? thumbCallbacks.containsKey(msg) : fullCallbacks.containsKey(msg);
	}
	
	public static ChatDownloadListener getTask(ChatMessage msg, boolean isThumb) {
		return isThumb ? (ChatDownloadListener)thumbCallbacks.get(msg) : (ChatDownloadListener)fullCallbacks.get(msg);
	}
	
	public static void removeTask(ChatMessage msg, boolean isThumb) {
		if (isThumb)
			thumbCallbacks.remove(msg);
		else
			fullCallbacks.remove(msg);
	}
}
