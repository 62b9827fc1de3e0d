package com.quararex.tt.dataprovider;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.tt.util.AppPreferences;

public class AccountStore {

	public static boolean hasAccount(Context context) {
		return !TextUtils.isEmpty(AppPreferences.getInstance().getOwnNumber(context));
	}

	/**
	 * The account as the sign-in sends it: the country code and the number joined by "-".
	 */
	public static String createAccount(Context context, String countryCode, String number) {
		return countryCode + "-" + number;
	}
}
