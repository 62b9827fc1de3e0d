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

	public static boolean isRegistered() {
		return MakeFriendAccountModule.getInstance().isRegistered();
	}

	/**
	 * The sign-up profile goes into the stored account info, which onRegister sends once the
	 * server has answered the registration request sent here with the account's ids.
	 */
	public static void register(FriendProfile request) {
		profile = request;
		store(request);
		MakeFriendAccountModule.getInstance().register();
	}

	/**
	 * The profile goes into the stored account info, so that it outlives the process.
	 */
	private static void store(FriendProfile p) {
		FriendMessage info = MakeFriendAccountFacade.getUserInfo();
		info.name = p.nickname;
		info.sex = p.gender;
		info.year = p.birthYear;
		info.month = p.birthMonth;
		info.day = p.birthDay;
		info.province = p.province;
		info.city = p.city;
		info.sign = p.signature;
		info.weiboId = p.weiboId;
		info.isVerified = p.weiboVerified;
		MakeFriendAccountFacade.setUserInfo(info);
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

	public static void updateProfile(FriendProfile newProfile) {
		profile = newProfile;
		store(newProfile);
	}

	public static void updateSignature(String signature) {
		if (getProfile() != null) {
			profile.signature = signature;
			store(profile);
		}
	}
}
