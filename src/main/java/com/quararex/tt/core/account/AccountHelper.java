package com.quararex.tt.core.account;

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

	public static void register(FriendProfile request) {
		profile = request;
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
