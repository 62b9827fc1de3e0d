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
	 * server has given the account its ids.
	 */
	public static void register(FriendProfile request) {
		profile = request;
		FriendMessage info = MakeFriendAccountFacade.getUserInfo();
		info.name = request.nickname;
		info.sex = request.gender;
		info.year = request.birthYear;
		info.month = request.birthMonth;
		info.day = request.birthDay;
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
		return profile != null;
	}

	public static FriendProfile getProfile() {
		return profile;
	}

	public static void updateProfile(FriendProfile newProfile) {
		profile = newProfile;
	}

	public static void updateSignature(String signature) {
		if (profile != null)
			profile.signature = signature;
	}
}
