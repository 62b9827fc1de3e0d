/*
 * Holds process-wide mobile-login state in static fields, plus helpers around it. startMobileLogin
 * and endMobileLogin toggle the flag, and ending also notifies DataCenter with event 69, result 2.
 * getDisplayAccount masks the middle of an account string. needCustomLogin decides from settings,
 * SIM and SMS checks and device build strings whether the custom login path is needed.
 */
package com.quararex.tt.service;

import android.os.Build;

import com.renvanex.woa.android.OpenAPI;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

public class NewOAUtil {
	static String LOG_TAG = "NewOAUtil";

	public static boolean gIsMobileLogin = false;
	/**
	 * Five minutes in milliseconds (300000).
	 */
	public static long WAITING_CODE_INTERVAL = 5 * 60 * 1000;
	public static long gActionTime = 0;

	public static void endMobileLogin() {
		gIsMobileLogin = false;
		DataCenter.notifyDataChange(69, 2, null);
	}

	/**
	 * Keeps about a quarter of the start and the tail, with a run of length/2 stars between them.
	 * For "13800001234" (length 11): tmpLen=5, svLen=3, ladstart=8, giving "138*****234". Null or
	 * empty input returns "", and a single character is returned unchanged.
	 */
	public static String getDisplayAccount(String strUserName) {
		if(strUserName == null || strUserName.length() == 0){
			strUserName = "";
		}
		else if (strUserName.length() != 1) {
			int tmpLen = strUserName.length() / 2;
			int svLen = strUserName.length() / 4 + 1;
			int ladstart = svLen + tmpLen;
			
			// The clamp always keeps the last character, so short inputs grow. For "abcd": svLen=2
			// and ladstart is clamped from 4 to 3, giving "ab**d".
			if (ladstart >= strUserName.length()) {
				ladstart = strUserName.length() - 1;
			}

			String mid = "";
			for (int i = 0; i < tmpLen; i++) {
				mid += "*";
			}

			strUserName = strUserName.substring(0, svLen) + mid
					+ strUserName.substring(ladstart);
		}

		return strUserName;
	}

	public static boolean isMobileLogin() {
		return gIsMobileLogin;
	}

	public static boolean needCustomLogin() {
		// The log queries OpenAPI separately, so each SIM and SMS check runs twice per call.
		Logger.log(LOG_TAG, "isDual:" + OpenAPI.isDualCard(TTApp.appContext) + "  canSend:" + OpenAPI.canSendSms(TTApp.appContext) + "  needSend:" + OpenAPI.needSendSms(TTApp.appContext));
		return AppSettings.getInstance().isCustomLoginRequired() || OpenAPI.isDualCard(TTApp.appContext) || !OpenAPI.canSendSms(TTApp.appContext)
				|| Build.BRAND.toLowerCase().contains("lenovo")
				|| Build.BRAND.toLowerCase().contains("xiaomi")
				|| Build.DISPLAY.toLowerCase().contains("mione")
				|| Build.DISPLAY.toLowerCase().contains("mitwo");
	}

	public static void startMobileLogin() {
		gIsMobileLogin = true;
	}
}
