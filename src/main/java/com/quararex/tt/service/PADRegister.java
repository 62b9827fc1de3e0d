/*
 * Registers a phone number through a custom mobile login in two steps. RegisterOA normalizes the
 * number and starts the login, and its callback stores the returned uuid. CheckCode then validates
 * the SMS code against that uuid. Both steps need MainActivity.mpCurrent; when it is null they
 * report failure with OARegister.OnRegister(2, ...). A validated code reports OnRegister(1,
 * number). The number, the uuid and both callbacks are held in static fields, so CheckCode relies
 * on an earlier RegisterOA whose callback has already arrived.
 */
package com.quararex.tt.service;

import android.content.Context;

import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.Logger;
import com.renvanex.woa.android.OpenAPI;
import com.renvanex.woa.android.callback.CustomMobileLoginCallBack;

/**
 * 移动免费登录
 *
 */
public class PADRegister {

	static final String LOG_TAG = "PADRegister";

	public static final int SUCCESS = 0;

	static final boolean mbTryCustomMobileLogin = true;

	static final int mTryMobileLoginTimes = 0;

	/**
	 * This is the number reported to OARegister. RegisterOA writes it, and both callbacks and
	 * CheckCode read it.
	 */
	static String mStrTelNumber = "";

	/**
	 * 使用移动免费登录进行注册。
	 */
	public static void RegisterOA(Context pContext, String strAreaNum, String strTelNumber ) {

		// A null area code or number returns without calling OARegister, so the caller gets no
		// report.
		if( strAreaNum == null || strTelNumber == null )
			return;

		// The Chinese area code is dropped and any other code is prefixed. For example, "86" with
		// "12345" stores "12345" and "44" stores "4412345". The login call still receives
		// "44-12345".
		if( strAreaNum.equals( "+86" ) || strAreaNum.equals( "86" ))
			mStrTelNumber = strTelNumber;
		else
			mStrTelNumber = strAreaNum + strTelNumber;
		
		Logger.info(LOG_TAG, "　RegisterOA " + strTelNumber + " strAreaNum:" + strAreaNum);

		OpenAPI.init(pContext);

		if (MainActivity.mpCurrent != null) {
			OpenAPI.customMobileLogin(getCustomMobileBack(), strAreaNum + "-" + strTelNumber, false,
					MainActivity.mpCurrent, null);
			Logger.info(LOG_TAG, "　RegisterOA " + strTelNumber + " mpCurrent:" + MainActivity.mpCurrent);
		} else {
			Logger.debug(LOG_TAG, "　RegisterOA " + strTelNumber + " mpCurrent:" + MainActivity.mpCurrent);
			OARegister.OnRegister(2, " PADRegister RegisterOA " + mStrTelNumber);
		}
	}

	public static PADRegister.TTCustomMobileLoginCallBack mCustomMobileLoginCallBack = null;

	/**
	 * The callback is created on first use and reused by every later login.
	 */
	public static PADRegister.TTCustomMobileLoginCallBack getCustomMobileBack() {
		if (mCustomMobileLoginCallBack == null) {
			mCustomMobileLoginCallBack = new PADRegister.TTCustomMobileLoginCallBack();
		}
		return mCustomMobileLoginCallBack;
	}

	public static PADRegister.ValidateMobileLoginCallBack mValidateMobileLoginCallBack = null;

	public static PADRegister.ValidateMobileLoginCallBack getValidateMobileBack() {
		if (mValidateMobileLoginCallBack == null) {
			mValidateMobileLoginCallBack = new PADRegister.ValidateMobileLoginCallBack();
		}
		return mValidateMobileLoginCallBack;
	}

	/**
	 * Every custom login callback overwrites this, failures included. Until the first callback
	 * arrives it is null, so CheckCode would validate with a null uuid.
	 */
	public static String mCustomUuid;

	public static String getUuid() {
		return mCustomUuid;
	}

	/**
	 * 校验短信验证码并登录。
	 */
	public static void CheckCode(String strPhoneCode) {

		Logger.info(LOG_TAG, "　CheckCode");

		if (MainActivity.mpCurrent != null) {
			OpenAPI.validateCodeLogin(getValidateMobileBack(), getUuid(), strPhoneCode, MainActivity.mpCurrent, false);
		} else {
			OARegister.OnRegister(2, " PADRegister CheckCode" + mStrTelNumber);
		}
	}

	/**
	 * TT自定义mobile登录回调
	 */
	public static class TTCustomMobileLoginCallBack implements CustomMobileLoginCallBack {

		@Override
		public void callBack(int statusCode, String statusDesc, String uuid, String sessionId) {
			Logger.info(PADRegister.LOG_TAG, "TTCustomMobileLoginCallBack " + statusCode);
			PADRegister.mCustomUuid = uuid;

			// Success here only logs. The registration outcome is reported later, when the
			// validation callback runs.
			if (statusCode == PADRegister.SUCCESS) {
				Logger.debug(PADRegister.LOG_TAG, "callBack ");
			} else if( statusCode == -10801001 || statusCode == -10801102 || statusCode == -10801101){
				// 这些状态码不视为注册失败
			} else {
				OARegister.OnRegister(2, " PADRegister " + PADRegister.mStrTelNumber);
			}
		}
	}

	/**
	 * TT验证回调
	 */
	public static class ValidateMobileLoginCallBack implements CustomMobileLoginCallBack {

		@Override
		public void callBack(int statusCode, String desc, String userName, String cookie) {
			Logger.debug("LOG_TAG", "ValidateMobileLoginCallBack " + statusCode);
			// Only this path reports success, and it passes the stored number with no prefix text.
			if (statusCode == PADRegister.SUCCESS) {
				OARegister.OnRegister(1, PADRegister.mStrTelNumber);
			} else {
				OARegister.OnRegister(2, " PADRegister LoginCallBack" + PADRegister.mStrTelNumber);
			}
		}
	}
}
