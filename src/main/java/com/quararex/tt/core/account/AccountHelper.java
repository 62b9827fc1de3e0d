package com.quararex.tt.core.account;

import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.friendmsg.dataprovider.FriendProfile;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.makefriend.MakeFriendAccountModule;

/**
 * The friend account of the signed-in user and the profile the user registered or edited.
 */
public class AccountHelper {
	private static FriendProfile profile;

	/**
	 * Registered when the make-friends module holds the account's make-friends id: the
	 * registration sets it, and at each start MakeFriendAccountModule.initData brings it back from
	 * the last registration or login (the make-friends login at sign-in keeps it for the next one).
	 */
	public static boolean isRegistered() {
		return getUserId() != 0;
	}

	/**
	 * The sign-up profile goes into the stored account info, which onRegister sends once the
	 * server has answered the registration request sent here with the account's ids.
	 */
	public static void register(FriendProfile request) {
		profile = request;
		MakeFriendAccountFacade.setUserInfo(userInfo(request));
		MakeFriendAccountModule.getInstance().register();
	}

	/**
	 * The stored account info with the profile's values; the signature is also the user info's
	 * item 1 (displayName), the line that others are given under the name.
	 */
	private static FriendMessage userInfo(FriendProfile p) {
		FriendMessage info = MakeFriendAccountFacade.getUserInfo();
		info.name = p.nickname;
		info.sex = p.gender;
		info.year = p.birthYear;
		info.month = p.birthMonth;
		info.day = p.birthDay;
		info.province = p.province;
		info.city = p.city;
		info.sign = p.signature;
		info.displayName = p.signature;
		info.weiboId = p.weiboId;
		info.isVerified = p.weiboVerified;
		return info;
	}

	public static long getUserId() {
		return MakeFriendAccountFacade.getCurrentUserId();
	}

	public static boolean isLoggedIn() {
		return getUserId() != 0;
	}

	public static boolean isAccountReady() {
		return MakeFriendAccountFacade.isChatReady();
	}

	public static boolean hasProfile() {
		return getProfile() != null;
	}

	/**
	 * The profile of this run, else the one in the stored account info (null when none was
	 * registered). Its Weibo binding is always the stored one: WeiboManager binds an account by
	 * writing the stored account info.
	 */
	public static FriendProfile getProfile() {
		FriendMessage info = MakeFriendAccountFacade.getUserInfo();
		if (profile == null) {
			if (info.name != null) {
				FriendProfile p = new FriendProfile();
				p.nickname = info.name;
				p.gender = info.sex;
				p.birthYear = info.year;
				p.birthMonth = info.month;
				p.birthDay = info.day;
				p.province = info.province;
				p.city = info.city;
				p.signature = info.sign;
				p.weiboId = info.weiboId;
				p.weiboVerified = info.isVerified;
				profile = p;
			}
		} else {
			profile.weiboId = info.weiboId;
			profile.weiboVerified = info.isVerified;
		}
		return profile;
	}

	/**
	 * The edited profile goes to the server as the module's user info (0xC0E); its answer
	 * (onSetUserInfo, 32835) keeps it in the stored account info.
	 */
	public static void updateProfile(FriendProfile newProfile) {
		profile = newProfile;
		MakeFriendAccountModule.getInstance().setUserInfo(userInfo(newProfile), false);
	}

	public static void updateSignature(String signature) {
		if (getProfile() != null) {
			profile.signature = signature;
			updateProfile(profile);
		}
	}
}
