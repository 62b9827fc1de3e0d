/*
 * Static facade for the account SDK. Most methods forward to the per-context AccountManager, while
 * others read or write PermanentData, SdcardUserData, OAConfig, SdkSettings and LogUtil fields
 * directly. Asynchronous work in startOA and getUpdateVersion runs through OATask with an integer
 * operation code and a string argument, and outcomes reach the caller through a CallBack. The
 * three local-account getters share one lookup path: a dedicated PermanentData entry, then the
 * stored User record, then SD card data, with any value found decoded by AccountCodec.
 * clearAppAllData wipes stored data and re-records the SIM's IMSI and carrier digits.
 */
package com.quararex.sdw.woa.interfaces;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quararex.sdw.woa.AccountCodec;
import com.quararex.sdw.woa.AccountManager;
import com.quararex.sdw.woa.OAConfig;
import com.quararex.sdw.woa.OATask;
import com.quararex.sdw.woa.PermanentData;
import com.quararex.sdw.woa.ProductInfo;
import com.quararex.sdw.woa.SdcardFileUtil;
import com.quararex.sdw.woa.SdcardUserData;
import com.quararex.sdw.woa.SdkSettings;
import com.quararex.sdw.woa.SimCountryUtil;
import com.quararex.sdw.woa.StringUtil;
import com.quararex.sdw.woa.UserDataParser;
import com.quararex.sdw.woa.callback.CallBack;
import com.quararex.sdw.woa.callback.RegisterCallBack;
import com.quararex.sdw.woa.common.AppConstants;
import com.quararex.sdw.woa.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenAPI {

	private final static String TAG = OpenAPI.class.getSimpleName();

	/**
	 * 清理保存的用户数据，并重新记录当前SIM卡的imsi及运营商信息
	 * 
	 * @param context
	 */
	public static void clearAppAllData(final Context context) {
		// The four clears share one try block, so if one throws the rest are skipped, the
		// exception is swallowed, and the IMSI step below still runs.
		try {
			PermanentData.clearMemory();
			PermanentData.clear(context);
			PermanentData.clearCache();
			SdcardUserData.clear();
		} catch (Exception e) {
		}
		try {
			// Reading the subscriber id without phone-state permission throws a SecurityException
			// on Android, which the catch below prints.
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				String imsi = telManager.getSubscriberId();
				LogUtil.i(TAG, "imsi:" + imsi);
				if (LogUtil.logIsOpen) {
					System.out.println("imsi=" + imsi);
				}
				if (imsi != null && !"".equals(imsi)) {
					String imsi_saved = PermanentData.get(context, "imsi");
					LogUtil.d(TAG, "from PermanentData:" + imsi_saved);
					LogUtil.i(TAG,
							"change Sim:" + (!imsi.equals(imsi_saved)));
					// The saved value is compared first, so imsi is written only when it differs
					// from what PermanentData returns.
					if (!imsi.equals(imsi_saved)) {
						PermanentData.put(context, "imsi", imsi);
					}

					// Takes the two characters after the three-digit country code, so an IMSI
					// beginning 46001 gives carrier 01. An IMSI shorter than five characters
					// throws, the catch prints it, and imsi_carrier is not written.
					String carrier = imsi.substring(3, 5);
					LogUtil.i(TAG, "carrier:" + carrier);
					if (LogUtil.logIsOpen) {
						System.out.println("carrier=" + carrier);
					}
					// The carrier goes through both PermanentData.put overloads, the one without a
					// context and the one with it.
					PermanentData.put("imsi_carrier", carrier);
					PermanentData.put(context, "imsi_carrier", carrier);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册前注入手机号码和验证码 用于单独的短信下行注册
	 * 
	 * @param phoneNum
	 * @param authCode
	 * @param context
	 * @param callBack
	 */
	public static void downlinkSmsForReg(String phoneNum,
			String authCode, Context context, CallBack callBack) {
		AccountManager.getInstance(context).downlinkSms(phoneNum,
				authCode, context, callBack);
	}

	/**
	 * @param phoneNum    传注册手机号码
	 * @param authCode    传验证码
	 */
	public static boolean filterRegisterSms(String phoneNum, String authCode,
	        Context context) {
		return AccountManager.getInstance(context).filterSms(phoneNum, authCode, context);
	}


	/**
	 * 获取保存的验证码信息
	 * @param context
	 * @return
	 */
	public static String getAuthCode(Context context) {
		// Returns the smsContent entry as stored; unlike the account getters, it is not decoded
		// and an empty value is not turned into null.
		return PermanentData.get(context, "smsContent");
	}


	

	/**
	 * 获取本地保存的NumAccount账号
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalNumAccount(Context context) {
		// Lookup order: the NUMAccount entry; else the NUMACCOUNT field of the stored User record;
		// else that field from the data loaded by loadUserFromSDCardData when User is empty.
		String decodeStr = PermanentData.get(context, "NUMAccount");
		// 兼容处理
		if (TextUtils.isEmpty(decodeStr)) {
			String str = PermanentData.get(context, "User");
			LogUtil.i(TAG, "getLocalNumAccount:user:" + str);
			if (TextUtils.isEmpty(str)) {
				str = loadUserFromSDCardData(context);
			}
			if (!TextUtils.isEmpty(str)) {
				decodeStr = UserDataParser.getValue(str, "NUMACCOUNT");
			}
			LogUtil.i(TAG, "getLocalNumAccount:numAccount:" + decodeStr);
		}
		if (!TextUtils.isEmpty(decodeStr)) {
			// A non-empty value goes through AccountCodec.decode whichever source supplied it, so
			// the dedicated entry and the record field are both treated as encoded.
			decodeStr = AccountCodec.decode(decodeStr);
		}
		LogUtil.i(TAG, "getLocalNumAccount:numAccount:" + decodeStr);
		// Empty results, including an empty decode, come back as null, never as an empty string.
		return TextUtils.isEmpty(decodeStr) ? null : decodeStr;
	}

	/**
	 * 获取本地保存的PTAccount账号
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalPTAccount(Context context) {
		// Same three-step path as getLocalNumAccount, except that the entry key is
		// AppConstants.PT_ACCOUNT and the record field is PTACCOUNT.
		String decodeStr = PermanentData.get(context, AppConstants.PT_ACCOUNT);
		// 兼容处理
		if (TextUtils.isEmpty(decodeStr)) {
			String str = PermanentData.get(context, "User");
			LogUtil.i(TAG, "getLocalPTAccount:user:" + str);
			if (TextUtils.isEmpty(str)) {
				str = loadUserFromSDCardData(context);
			}
			if (!TextUtils.isEmpty(str)) {
				decodeStr = UserDataParser.getValue(str, "PTACCOUNT");
			}
			LogUtil.i(TAG, "getLocalPTAccount:ptAccount:" + decodeStr);
		}
		if (!TextUtils.isEmpty(decodeStr)) {
			decodeStr = AccountCodec.decode(decodeStr);
		}
		LogUtil.i(TAG, "getLocalPTAccount:ptAccount:" + decodeStr);
		return TextUtils.isEmpty(decodeStr) ? null : decodeStr;
	}

	/**
	 * 获取本地保存的手机号码
	 * @param context
	 * @return
	 */
	public static String getLocalPhone(Context context) {
		// Same path again, using the Phone entry and the PHONE field of the User record; returns
		// the decoded number or null.
		String decodeStr = PermanentData.get(context, "Phone");
		// 兼容处理
		if (TextUtils.isEmpty(decodeStr)) {
			String str = PermanentData.get(context, "User");
			LogUtil.i(TAG, "getLocalPhone:user:" + str);
			if (TextUtils.isEmpty(str)) {
				str = loadUserFromSDCardData(context);
			}
			if (!TextUtils.isEmpty(str)) {
				decodeStr = UserDataParser.getValue(str, "PHONE");
			}
			LogUtil.i(TAG, "getLocalPhone:phoneNum:" + decodeStr);
		}
		if (!TextUtils.isEmpty(decodeStr)) {
			decodeStr = AccountCodec.decode(decodeStr);
		}
		LogUtil.i(TAG, "getLocalPhone:phoneNum:" + decodeStr);
		return TextUtils.isEmpty(decodeStr) ? null : decodeStr;
	}


	/**
	 * 获取所有的Mars账号信息
	 * @param phoneNum
	 * @param token
	 * @param serverPlatform
	 * @param backUrl
	 * @param context
	 * @param callBack
	 */
	public static void getMarsAccounts(String phoneNum,String token,String serverPlatform,String backUrl, Context context, CallBack callBack){
		AccountManager.getInstance(context).getMarsAccounts(phoneNum, token,serverPlatform,backUrl, context, callBack);
	}

	/**
	 * 获取客户端产品标识值
	 * 
	 * @param context
	 * @return
	 */
	public static String getProductId(Context context) {
		// ProductInfo.init runs on each call before the static productId is read, so the value
		// comes from this context's initialization.
		ProductInfo.init(context);
		return ProductInfo.productId;
	}

	/**
	 * 获取SIM卡所属地区的国家码
	 * 
	 * @param context
	 * @return int 国家码
	 */
	public static int getSimCountryAreaNum(Context context) {
		// Here the country code comes from AccountManager; getSimCountryAreaNumNew asks
		// SimCountryUtil instead, and isChinaSIM relies only on the latter.
		return AccountManager.getInstance(context).getSimCountryAreaNum(context);
	}
	
	
	/**
	 * 获取SIM卡所属地区的国家码
	 * 
	 * @param context
	 * @return int 国家码
	 */
	public static int getSimCountryAreaNumNew(Context context) {
		return SimCountryUtil.getCountryCode(context);
	}

	/**
	 * 更新通知接口
	 * @param versionNo
	 * @param context
	 * @param callBack
	 */
	public static void getUpdateVersion(String versionNo,Context context,CallBack callBack){
		// OATask gets operation code 1 and the version string, while startOA passes code 0, so the
		// integer selects the task's work.
		new OATask(context, callBack).execute(
				Integer.valueOf(1),versionNo);
	}


	/**
	 * 国内SIM卡
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isChinaSIM(Context context) {
		// True only when SimCountryUtil reports 86; every other code counts as a non-China SIM.
		return (getSimCountryAreaNumNew(context) == 86) ? true : false;
	}

	/**
	 * 国内SIM卡网络是否漫游
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isChinaSIMNetworkRomaing(Context context) {
		// Returns false as soon as the network country ISO equals CN in any case, or the operator
		// name matches a Chinese-network pattern. It returns true when no check matches, when the
		// telephony service is missing, or when a check throws; for example, ISO hk with operator
		// CMHK gives true.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			try {

				String cName = telephonyManager.getNetworkCountryIso();
				LogUtil.i(TAG, "Romating cName=" + cName);
				if (cName != null && "CN".equalsIgnoreCase(cName)) {
					return false;
				}

				String operatorName = telephonyManager.getNetworkOperatorName();
				LogUtil.i(TAG, "Romating operatorName=" + operatorName);
				// Name checks in order: contains 中国, contains china in any case, starts with ctc,
				// or equals ct ignoring case. CTCC matches the prefix and CT matches equality, but
				// ACT matches none.
				if (operatorName != null && operatorName.indexOf("中国") != -1) {
					return false;
				}
				if (operatorName != null
						&& operatorName.toLowerCase().indexOf("china") != -1) {
					return false;
				}
				if (operatorName != null
						&& operatorName.toLowerCase().startsWith("ctc")) {
					return false;
				}
				if (operatorName != null
						&& operatorName.toLowerCase().equals("ct")) {
					return false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	
	
	/**
	 * 是否sdcard有相应的文件
	 * 
	 * @return
	 */
	public static boolean isSdcardData() {
		// Tests only that the file exists through SdcardFileUtil; its contents are not read or
		// checked.
		return SdcardFileUtil.exists("sndawoa.dat");
	}
	
	/**
	 * 检测当前是否是WAP状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWap(Context context) {
		return AccountManager.getInstance(context).isWap(context);
	}

	/**
	 * 从SDCARDData读取用户数据
	 * @param context
	 * @return
	 */
	private static String loadUserFromSDCardData(Context context){
		// 从save中获取
		String str = PermanentData.get(context, "User");
		// 从sdcard中获取
		if (StringUtil.isEmpty(str)) {
			try {
				// SD card text is copied into User, with its IMSI into imsi, only when it parses as
				// JSON with a non-null userKey entry; otherwise it is still returned as read.
				str = SdcardUserData.read(false);
				if (StringUtil.isNotEmpty(str) && str.length() > 0) {
					JSONObject json = new JSONObject(str);
					if (!json.isNull(SdcardUserData.userKey)) {
						LogUtil.d(TAG, "loadSdcard:save user:" + str);
						// 保存到save中
						PermanentData.put(context, "User", str);
						// This IMSI comes from the SD card record rather than the current SIM, so
						// it can differ from the one clearAppAllData writes.
						PermanentData.put(context, "imsi",
								UserDataParser.getValue(str, "IMSI"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns the User entry if it was non-empty; otherwise returns the SD card result, which
		// callers check with TextUtils.isEmpty before parsing.
		return str;
	}
	
	/**
	 * 修改密码
	 * @param ReqProductId
	 * @param ReqToken
	 * @param context
	 * @param callBack
	 */
	public static void modifyPassword(String ReqProductId,String ReqToken, Context context, CallBack callBack){
		AccountManager.getInstance(context).modifyPassword( ReqProductId ,ReqToken, context, callBack);
	}
	/**
	 * 重新绑定Mars账号信息
	 * 
	 * @param mobileNum
	 * @param PTAccount
	 * @param productId
	 * @param context
	 * @param callBack
	 */
	public static void regMarsAccount(String mobileNum, String PTAccount,
			String productId, Context context, CallBack callBack) {
		AccountManager.getInstance(context).regMarsAccount(mobileNum, PTAccount, productId,context,
				callBack);
	}

	/**
	 * 海外手机号注册
	 * @param phoneNum
	 * @param deviceId
	 * @param context
	 * @param callBack
	 */
	public static void registerForAbroadPhone(String phoneNum,String deviceId,Context context,RegisterCallBack callBack){
		AccountManager.getInstance(context).registerForAbroadPhone(phoneNum, deviceId, context, callBack);
	}

	/**
	 * 注册获取本地信息
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void registerForLocalInfo(Context context,
			RegisterCallBack callBack) {
		AccountManager.getInstance(context).registerForLocalInfo(context,
				callBack);
	}

	/**
	 * 短信注册
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void registerForSMS(Context context, RegisterCallBack callBack) {
		AccountManager.getInstance(context).registerForSms(context, callBack);
	}

	/**
	 * 重发短信
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void registerForSMSReSend(Context context,
			RegisterCallBack callBack) {
		AccountManager.getInstance(context)
				.registerForSmsReSend(context, callBack);
	}

	/**
	 * 重新初始化OA网络配置
	 */
	public static void resetOA(Context context) {
		OAConfig.reset(context);
	}

	/**
	 * 设置恶意长号的循环注册策略
	 */
	public static void setLongCodeLooped(boolean longCodeLooped) {
		// The values set by these static setters are process-wide, so they apply to every later
		// call that reads them.
		SdkSettings.longCodeLooped = longCodeLooped;
	}

	/**
	 * 设置APN网络mnc，该参数用于连接不同移动数据网络时使用
	 * 
	 * @param networkMnc
	 */
	public static void setNetworkMNC(String networkMnc) {
		OAConfig.networkMnc = networkMnc;
	}

	/**
	 * 开启内部日志跟踪,开启后用于调试
	 * 
	 * @param isOpen
	 */
	public static void setOpenLog(boolean isOpen) {
		// Only sets the flag, which also gates the System.out prints in clearAppAllData; the
		// overload below additionally calls LogUtil.initLog with a context.
		LogUtil.logIsOpen = isOpen;
	}

	/**
	 * 开启内部日志跟踪,开启后用于调试
	 */
	public static void setOpenLog(boolean logIsOpen, Context context) {
		LogUtil.logIsOpen = logIsOpen;
		LogUtil.initLog(context);
	}

	/**
	 * 设置使用区分包方式
	 * @param isOpen  true:开启区分包方式 ,即只提升自身产品的包版本  false：不开启区分包方式
	 */
	public static void setUsedPkgType(boolean isOpen){
		SdkSettings.usedPkgType = isOpen;
	}
	
	
	/**
	 * 开启LoginService服务，该方法在子线程中完成
	 * 
	 * @param context
	 */
	public static void startOA(final String str, Context context,
			CallBack callBack) {
		// Unlike the private startOASync, which calls AccountManager on the caller's thread, this
		// hands code 0 and str to OATask.
		new OATask(context, callBack).execute(Integer.valueOf(0), str);
	}

	/**
	 * 开启LoginService服务，该方法在调用该方法的线程中完成，如果让该方法在子线程中运行，请考虑使用startOA()
	 * 
	 * @param context
	 */
	private static void startOASync(final String str, Context context,
			CallBack callBack) {
		AccountManager.getInstance(context).startOASync(str, context, callBack);
	}

	/**
	 * 转向GPRS连接
	 * 
	 * @param onOFF
	 */
	public static boolean switchToNet(boolean onOFF, Context context) {
		// getInstance runs before the static switch call, so whatever it does for this context
		// happens first; the returned instance is discarded.
		AccountManager.getInstance(context);
		return AccountManager.switchToNet(onOFF, context);
	}

	/**
	 * 转向WAP连接
	 */
	public static boolean switchToWap(Context context) {
		AccountManager.getInstance(context);
		return AccountManager.switchToWap(context);
	}

	/**
	 * 更新Mars账号信息
	 * @param phoneNum
	 * @param context
	 */
	public static void updateMarsAccount(String phoneNum,
			Context context) {
		// This overload passes no callback, so the caller gets no result; the four-argument
		// overload adds productId and a CallBack.
		AccountManager.getInstance(context).updateMarsAccount(phoneNum, context);
	}

	/**
	 * 上传Mars账号信息
	 * 
	 * @param mobileNum
	 * @param productId
	 * @param context
	 * @param callBack
	 */
	public static void updateMarsAccount(String mobileNum, String productId,
			Context context, CallBack callBack) {
		AccountManager.getInstance(context).updateMarsAccount(mobileNum,
				productId, context, callBack);
	}

}
