// Stand-in for the mobile login part of the maker's sign-in SDK (woa), which cannot be had here; named in the README.
// A login by mobile number sends a code (logged here, kept in the stand-in's SharedPreferences)
// and answers -10801102 with a uuid; validating that uuid with the code signs the number in.
// Country codes come from libphonenumber.
package com.renvanex.woa.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.quararex.sdw.woa.SimCountryUtil;
import com.renvanex.woa.WoaPlugin;
import com.renvanex.woa.android.callback.CustomMobileLoginCallBack;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class OpenAPI {
	public static final int SUCCESS = 0;
	public static final int CODE_SENT = -10801102;
	public static final int ERR_BAD_REQUEST = -1;
	public static final int ERR_CODE = -3;

	private static final SecureRandom random = new SecureRandom();
	private static Handler handler;

	public static void init(Context context) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public static void customMobileLogin(CustomMobileLoginCallBack callBack, String userName, boolean retry, Context context, String extra) {
		init(context);
		String mobile = userName == null ? null : userName.replace("+", "");
		if (mobile != null && mobile.startsWith("86-")) {
			mobile = mobile.substring(3);
		}
		if (mobile == null || !mobile.replace("-", "").matches("\\d{5,20}")) {
			answer(callBack, ERR_BAD_REQUEST, "bad mobile number", null, null);
			return;
		}
		mobile = mobile.replace("-", "");
		String uuid = UUID.randomUUID().toString();
		String code = String.format("%06d", random.nextInt(1000000));
		prefs(context).edit().putString("mlogin_" + uuid, mobile + ":" + code).commit();
		Log.i("WoaOpenAPI", "sms code for " + mobile + ": " + code);
		answer(callBack, CODE_SENT, "code sent", uuid, null);
	}

	public static void validateCodeLogin(CustomMobileLoginCallBack callBack, String uuid, String code, Context context, boolean retry) {
		init(context);
		SharedPreferences sp = prefs(context);
		String pending = uuid == null ? null : sp.getString("mlogin_" + uuid, null);
		int split = pending == null ? -1 : pending.indexOf(':');
		if (split < 0 || !pending.substring(split + 1).equals(code)) {
			answer(callBack, ERR_CODE, "wrong code", null, null);
			return;
		}
		sp.edit().remove("mlogin_" + uuid).commit();
		String sessionId = WoaPlugin.signInBySms(context, pending.substring(0, split), null);
		answer(callBack, SUCCESS, "success", sessionId, uuid);
	}

	public static boolean isDualCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneCount() > 1;
	}

	public static boolean canSendSms(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean needSendSms(Context context) {
		return canSendSms(context) && !prefs(context).contains("last_session");
	}

	public static Map getCountryCodes(Context context) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		Map countries = new HashMap();
		for (String region : util.getSupportedRegions()) {
			Locale locale = new Locale("", region);
			countries.put(region, new Country(String.valueOf(util.getCountryCodeForRegion(region)),
					locale.getDisplayCountry(Locale.CHINESE), locale.getDisplayCountry(Locale.ENGLISH), "0"));
		}
		return countries;
	}

	public static String getCountryCode(Context context) {
		int code = SimCountryUtil.getCountryCode(context);
		return code == 0 ? null : String.valueOf(code);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(WoaPlugin.PREFS, Context.MODE_PRIVATE);
	}

	private static void answer(final CustomMobileLoginCallBack callBack, final int status, final String msg, final String value, final String extra) {
		handler.post(new Runnable() {
			public void run() {
				callBack.callBack(status, msg, value, extra);
			}
		});
	}
}
