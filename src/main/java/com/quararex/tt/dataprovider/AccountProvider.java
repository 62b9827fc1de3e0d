package com.quararex.tt.dataprovider;

/**
 * The signed-in owner as CustomUserHelper.setOwnerInfo recorded it.
 */
public class AccountProvider {

	public static String getCurrentAccount() {
		return CustomUserHelper.ownerNumber;
	}

	public static long getUserId() {
		return CustomUserHelper.ownerFriendId.longValue();
	}
}
