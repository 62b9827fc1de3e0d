/*
 * Starts SMS-based open account registration by calling OpenAPI.registerForSMS with a new
 * SmsRegisterCallBack. The result arrives only through that callback.
 */
package com.quararex.tt.service;

import android.content.Context;

import com.quararex.sdw.woa.interfaces.OpenAPI;
import com.quararex.tt.util.Logger;

/**
 * 国内开放帐号注册，通过短信方式来注册
 */
public final class InternalOARegister {

	public static String LOG_TAG = "InternalOARegister";

	/**
	 * 注册
	 */
	public static void Register(Context pContext) {
		Logger.info("oldoa", "registerForSMS" + System.currentTimeMillis());
		Logger.info(LOG_TAG, " Register ");
		OpenAPI.registerForSMS(pContext, new SmsRegisterCallBack());
	}

}
