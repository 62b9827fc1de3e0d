package com.quararex.tt.friend.logic;

import android.os.Bundle;

import com.quararex.tt.dataprovider.ContactSummary;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.dataprovider.SharedCache;
import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;

import java.util.Vector;

/**
 * Queues the sign-up photos in SharedCache and asks the friend thread (message 199) to upload
 * them; MakeFriendAccountModule.onRegSubmitPic makes the first one the default picture.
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
		FriendMsgDispatcher.send(199, new Bundle());
	}
}
