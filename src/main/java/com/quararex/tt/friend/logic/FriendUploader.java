package com.quararex.tt.friend.logic;

import com.quararex.tt.dataprovider.ContactSummary;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.dataprovider.SharedCache;

import java.util.Vector;

/**
 * Queues the sign-up photos in SharedCache, which MakeFriendAccountModule.onRegSubmitPic uploads
 * once the registration has set the user info; the first one becomes the default picture.
 */
public class FriendUploader {

	public static void upload(Vector photos) {
		Vector cache = SharedCache.getCache();
		cache.clear();
		for (int i = 0; i < photos.size(); i++) {
			PhotoInfo photo = (PhotoInfo) photos.get(i);
			ContactSummary summary = new ContactSummary();
			summary.displayName = photo.path;
			summary.enabled = photo.isAvatar;
			cache.add(summary);
		}
	}
}
