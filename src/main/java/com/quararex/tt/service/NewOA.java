package com.quararex.tt.service;

import android.content.Context;

/**
 * One NewOALogin shared by the screens that start a login by number.
 */
public class NewOA {

	private static final NewOALogin login = new NewOALogin();

	public static void customMobileLogin(Context context, String userName) {
		login.customMobileLogin(context, userName);
	}

	public static void validateCodeLogin(Context context, String code) {
		login.validateCodeLogin(context, code);
	}
}
