package com.quararex.tt.friend.baseui;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The state a PhotoLoaderThread works on: the user ids waiting for a picture path, the paths
 * found (null for none yet), the ids already asked of the server, and the handler told (message
 * 2) after each pass. useLargePhoto picks the large picture over the middle one.
 */
public class PhotoLoader {

	final String logTag = "FriendPhotoLoader";
	final Handler mainHandler;
	final HashSet requestedIds = new HashSet();
	boolean useLargePhoto;
	private final HashSet pendingIds = new HashSet();
	private final HashMap photoPaths = new HashMap();

	public PhotoLoader(Handler mainHandler, boolean useLargePhoto) {
		this.mainHandler = mainHandler;
		this.useLargePhoto = useLargePhoto;
	}

	/**
	 * Moves the waiting ids into ids; dbIds is emptied.
	 */
	static void obtainPhotoIdsToLoad(PhotoLoader loader, ArrayList ids, ArrayList dbIds) {
		synchronized (loader) {
			ids.clear();
			dbIds.clear();
			ids.addAll(loader.pendingIds);
			loader.pendingIds.clear();
		}
	}

	static void setPhotoPath(PhotoLoader loader, Long id, String path) {
		synchronized (loader) {
			loader.photoPaths.put(id, path);
		}
	}
}
