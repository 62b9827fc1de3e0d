package com.quararex.tt.newmessage.manager;

import android.text.TextUtils;

import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.callback.ContactQueryCallback;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

/**
 * What the message screens show of another user, read from the user cache of UserInfoInterface.
 */
public class MessageManager {

	public static int getRelation(long userId) {
		return UserInfoInterface.getUserType(userId);
	}

	/**
	 * The cached user as a FriendInfo, or null when nothing is cached for the id.
	 */
	public static FriendInfo getFriendInfo(long userId) {
		ChatMessage user = UserInfoInterface.getUserInfo(userId);
		if (user == null)
			return null;
		FriendInfo info = new FriendInfo();
		info.userId = userId;
		info.displayId = user.localId;
		info.nickName = user.displayName;
		info.remarkName = user.summary;
		info.signature = user.remark;
		info.gender = user.msgType;
		info.constellation = user.genderCode;
		info.birth = user.birthYearOffset;
		info.relation = getRelation(userId);
		info.onlineStatus = user.getOnlineState();
		info.status = user.getSendType();
		info.phone = user.uin;
		// the cache keeps the Weibo binding (item 27 of the user info) as WeiboId and WeboVerified
		info.weiboId = user.timestamp;
		info.weiboVerified = user.starred;
		return info;
	}

	/**
	 * The remark when one is set, else the nickname.
	 */
	public static String getDisplayName(long userId) {
		String remark = UserInfoInterface.getUserRemark(userId);
		if (!TextUtils.isEmpty(remark))
			return remark;
		return getNickname(userId);
	}

	public static String getNickname(long userId) {
		return UserInfoInterface.getUserNickname(userId);
	}

	public static boolean queryFriendInfos(long[] userIds, ContactQueryCallback callback) {
		return UserInfoInterface.updateUserBaseInfo(userIds, callback);
	}

	public static boolean requestNicknames(long[] userIds, ContactQueryCallback callback) {
		return queryFriendInfos(userIds, callback);
	}
}
