/*
 * Static helpers for registering an open account with a phone number from another country or
 * region. Each helper logs its arguments and then delegates to OpenAPI. AuthTelePhone requests the
 * registration SMS and Register performs the registration; both pass the area code and number to
 * their callbacks. filterSMS asks OpenAPI whether an incoming message is the activation SMS.
 */
package com.quararex.tt.service;

import android.content.Context;

import com.quararex.sdw.woa.interfaces.OpenAPI;
import com.quararex.tt.util.Logger;

/**
 * 国际开放帐号的注册
 *
 */
public class AreaOARegister {

	public static String LOG_TAG = "AreaOARegister";
	
	/**
	 * 请求下发注册短信。
	 * @param strAreaNum 所在国家或者地区的区号
	 * @param strPhoneNumber 手机号码
	 * @param pContext Context
	 */
	public static void AuthTelePhone(String strAreaNum, final String strPhoneNumber, Context pContext) {

		Logger.info(LOG_TAG, " AuthTelePhone " + strAreaNum +" strPhoneNumber "+ strPhoneNumber);
		OpenAPI.downlinkSmsForReg(strAreaNum, strPhoneNumber, pContext, new DownlinkSmsCallBack(strAreaNum, strPhoneNumber));
	}

	/**
	 * 注册请求
	 * @param strAreaNum
	 * @param strPhoneNumber
	 * @param pContext
	 */
	public static void Register(final String strAreaNum, final String strPhoneNumber, Context pContext ) {
		Logger.info(LOG_TAG, " Register strAreaNum:" + strAreaNum + " strPhoneNumber: "+ strPhoneNumber);
		OpenAPI.registerForAbroadPhone(strAreaNum, strPhoneNumber, pContext, new AbroadRegisterCallBack(strAreaNum, strPhoneNumber));
	}

	/**
	 * 判断是否是激活短信
	 */
	public static boolean filterSMS(final String strPhoneNumber, final String strContent, Context pContext) {
		Logger.info(LOG_TAG, " filterSMS strPhoneNumber:" + strPhoneNumber + " strContent: "+ strContent);
		// The boolean comes straight from OpenAPI; this class adds no checks of its own.
		return OpenAPI.filterRegisterSms(strPhoneNumber, strContent, pContext);
	}

}
