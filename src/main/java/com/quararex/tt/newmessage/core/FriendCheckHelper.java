package com.quararex.tt.newmessage.core;

import com.quararex.tt.dataprovider.PhotoProvider;

public class FriendCheckHelper {

	/**
	 * True when the photo store holds at least one album picture of the user.
	 */
	public static boolean hasPhotoAlbum(long userId) {
		byte[] indexes = PhotoProvider.getIndexes(userId, (byte) 2);
		return indexes != null && indexes.length > 0;
	}
}
