// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
// With no account server here, a registration keeps the account on this device (PermanentData):
// a new PT account number is given to each new phone number. Answers go to the callbacks as small
// XML messages whose tags are the AppConstants names. The Mars account service and the APN
// switches have no stand-in: they fail.
package com.quararex.sdw.woa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quararex.sdw.woa.callback.CallBack;
import com.quararex.sdw.woa.callback.RegisterCallBack;
import com.quararex.sdw.woa.common.AppConstants;

public class AccountManager {
	private static AccountManager instance;

	public static synchronized AccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public void downlinkSms(String phoneNum, String authCode, Context context, CallBack callBack) {
		PermanentData.put(context, "smsPhone", phoneNum);
		PermanentData.put(context, "smsContent", authCode);
		callBack.onSuccess(xml(AppConstants.MOBILE_NUM, phoneNum));
	}

	public boolean filterSms(String phoneNum, String smsContent, Context context) {
		String code = PermanentData.get(context, "smsContent");
		return StringUtil.isNotEmpty(code) && smsContent != null && smsContent.contains(code);
	}

	public void registerForSms(Context context, RegisterCallBack callBack) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tm == null ? null : tm.getLine1Number();
		if (StringUtil.isEmpty(phone)) {
			callBack.onFailure(xml(AppConstants.MESSAGE, "no phone number on the SIM"));
		} else {
			register(context, phone, callBack);
		}
	}

	public void registerForSmsReSend(Context context, RegisterCallBack callBack) {
		registerForSms(context, callBack);
	}

	public void registerForAbroadPhone(String phoneNum, String deviceId, Context context, RegisterCallBack callBack) {
		if (StringUtil.isEmpty(phoneNum)) {
			callBack.onFailure(xml(AppConstants.MESSAGE, "no phone number"));
		} else {
			register(context, phoneNum, callBack);
		}
	}

	public void registerForLocalInfo(Context context, RegisterCallBack callBack) {
		String pt = PermanentData.get(context, AppConstants.PT_ACCOUNT);
		if (StringUtil.isEmpty(pt)) {
			callBack.onFailure(xml(AppConstants.MESSAGE, "not registered"));
		} else {
			callBack.onSuccess(accountXml(context));
		}
	}

	public void startOASync(String str, Context context, CallBack callBack) {
		if (StringUtil.isEmpty(PermanentData.get(context, AppConstants.PT_ACCOUNT))) {
			callBack.onUnLogin(xml(AppConstants.MESSAGE, "not registered"));
		} else {
			callBack.onSuccess(accountXml(context));
		}
	}

	public int getSimCountryAreaNum(Context context) {
		return SimCountryUtil.getCountryCode(context);
	}

	public boolean isWap(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		String extra = info == null ? null : info.getExtraInfo();
		return extra != null && extra.toLowerCase().contains("wap");
	}

	public static boolean switchToNet(boolean onOff, Context context) {
		return false;
	}

	public static boolean switchToWap(Context context) {
		return false;
	}

	public void getMarsAccounts(String phoneNum, String token, String serverPlatform, String backUrl, Context context, CallBack callBack) {
		callBack.onFailure(xml(AppConstants.MESSAGE, "no Mars account service"));
	}

	public void modifyPassword(String productId, String token, Context context, CallBack callBack) {
		callBack.onFailure(xml(AppConstants.MESSAGE, "no Mars account service"));
	}

	public void regMarsAccount(String mobileNum, String ptAccount, String productId, Context context, CallBack callBack) {
		callBack.onFailure(xml(AppConstants.MESSAGE, "no Mars account service"));
	}

	public void updateMarsAccount(String phoneNum, Context context) {
	}

	public void updateMarsAccount(String mobileNum, String productId, Context context, CallBack callBack) {
		callBack.onFailure(xml(AppConstants.MESSAGE, "no Mars account service"));
	}

	private void register(Context context, String phone, RegisterCallBack callBack) {
		String key = "pt_" + phone;
		String pt = PermanentData.get(context, key);
		if (pt == null) {
			String next = PermanentData.get(context, "nextPT");
			long id = next == null ? 300000001L : Long.parseLong(next);
			pt = String.valueOf(id);
			PermanentData.put(context, "nextPT", String.valueOf(id + 1));
			PermanentData.put(context, key, pt);
		}
		PermanentData.put(context, "Phone", AccountCodec.encode(phone));
		PermanentData.put(context, AppConstants.PT_ACCOUNT, AccountCodec.encode(pt));
		PermanentData.put(context, "NUMAccount", AccountCodec.encode(phone));
		callBack.onSuccess(accountXml(context));
	}

	private String accountXml(Context context) {
		ProductInfo.init(context);
		return "<Response>" + tag(AppConstants.PT_ACCOUNT, AccountCodec.decode(PermanentData.get(context, AppConstants.PT_ACCOUNT)))
				+ tag(AppConstants.NUM_ACCOUNT, AccountCodec.decode(PermanentData.get(context, "NUMAccount")))
				+ tag(AppConstants.MOBILE_NUM, AccountCodec.decode(PermanentData.get(context, "Phone")))
				+ tag(AppConstants.PRODUCTID, ProductInfo.productId) + "</Response>";
	}

	private static String xml(String name, String value) {
		return "<Response>" + tag(name, value) + "</Response>";
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + (value == null ? "" : android.text.TextUtils.htmlEncode(value)) + "</" + name + ">";
	}
}
