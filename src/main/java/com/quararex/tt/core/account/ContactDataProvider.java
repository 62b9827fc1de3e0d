package com.quararex.tt.core.account;

import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friend.cache.UserInfoProvider;

/**
 * What the friend screens show of another user: the cached user info and the friend list's
 * type and status of that id.
 */
public class ContactDataProvider {

	/**
	 * The user as cached, or null when nothing is cached for the id.
	 */
	public static FriendInfo getFriendInfo(long userId) {
		ContactInfo user = UserInfoProvider.getUserInfo(userId);
		if (user == null)
			return null;
		FriendInfo info = new FriendInfo();
		info.userId = userId;
		info.nickName = user.getDisplayName();
		info.remarkName = user.remark;
		info.signature = user.signature;
		info.city = user.location;
		info.gender = user.gender;
		info.constellation = user.getZodiac();
		info.relation = user.type;
		info.onlineStatus = getFriendStatus(userId);
		info.status = info.onlineStatus;
		// the cache keeps the Weibo binding (item 27 of the user info) as FWeiboId and FIsVerified
		info.weiboId = user.lastContact;
		info.weiboVerified = user.starred;
		return info;
	}

	public static int getFriendType(long userId) {
		return FriendManager.getRelation(userId);
	}

	public static int getContactType(long userId) {
		return getFriendType(userId);
	}

	public static int getRelation(long userId) {
		ContactInfo user = UserInfoProvider.getUserInfo(userId);
		return user == null ? 0 : user.type;
	}

	public static int getFriendStatus(long userId) {
		return DataCenter.getFriendIndexById(Long.valueOf(userId));
	}

	public static int getStatus(long userId) {
		return getFriendStatus(userId);
	}
}
