package com.quararex.tt.newmessage.core;

import com.quararex.tt.dataprovider.ContactSummary;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.newmessage.packet.PicPacketHandler;
import com.quararex.tt.packet.ContactEntry;

import java.util.Vector;

/**
 * A friend's album: the pictures UserPicModule holds on disk, and the request for the list.
 */
public class FriendAlbumManager {
	private static FriendAlbumManager instance;

	public static synchronized FriendAlbumManager getInstance() {
		if (instance == null)
			instance = new FriendAlbumManager();
		return instance;
	}

	/**
	 * Asks the server for the user's album pictures; the answer arrives as picture events.
	 */
	public void requestAlbum(long userId) {
		ContactEntry entry = new ContactEntry();
		entry.userId = userId;
		PicPacketHandler.sendGetUserInfoReq(2, new ContactEntry[] { entry }, 0);
	}

	/**
	 * The pictures already downloaded, in UserPicModule's order; the avatar is marked.
	 */
	public Vector<PhotoInfo> getAlbumPhotos(long userId) {
		Vector<PhotoInfo> photos = new Vector<PhotoInfo>();
		for (ContactSummary pic : UserPicModule.getInstance().listPicInfos(userId)) {
			PhotoInfo photo = new PhotoInfo();
			photo.id = userId;
			photo.picId = pic.contactType;
			photo.path = pic.displayName;
			photo.photoUrl = pic.displayName;
			photo.isAvatar = pic.enabled;
			photos.add(photo);
		}
		return photos;
	}
}
