/*
 * Static helpers for the contact data layer: null-tolerant number conversions and comparisons used
 * by contact sorters, pinyin keys for Chinese names, phone-number normalization, and device, SIM,
 * version and login-token lookups. The pinyin helpers test each char with isChineseChar, fetch its
 * pinyin through NetWork.GetPinYin and keep only the first space-separated token via firstToken.
 * The phone helpers share PHONE_PREFIXES and digitsOnly. getLocalLoginToken builds on
 * getDeviceUUID and md5, and checkValidToken compares its result with the stored backup token.
 */
package com.quararex.tt.dataprovider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DataUtil {

	/**
	 * The prefixes are tried in array order and only the first match is stripped, so an entry
	 * earlier in the list takes precedence over a later one that also matches.
	 */
	public static String[] PHONE_PREFIXES = new String[] { "+86", "86", "12593", "17909", "17951", "17911", "10193",
			"96688" };
	
	private static String TAG = "DataUtil";

	/**
	 * Merges a requested mode into the current one, with 1 outranking 2 and 2 outranking 0; an old
	 * mode other than 1 or 2 is first treated as 0. Examples: (5, 2) gives 2, (1, 2) stays 1, (2,
	 * 1) gives 1, and any new mode other than 1 or 2 keeps the normalized old mode.
	 */
	public static int resolveMode(int oldMode, int newMode) {
		int mode = oldMode;
		if (mode != 2 && mode != 1) {
			mode = 0;
		}
		switch (newMode) {
		case 0:
		default:
			break;

		case 1:
			mode = newMode;
			break;

		case 2:
			if (mode == 0) {
				mode = newMode;
			}
			break;
		}
		return mode;

	}

	/**
	 * Epoch seconds are narrowed to int, so this holds only while the value fits in a signed
	 * 32-bit range.
	 */
	public static int currentTimeSeconds() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	public static final int intValueOf(Integer integer) {
		if (integer == null) {
			return 0;
		} else {
			return integer.intValue();
		}
	}

	/**
	 * Case-insensitive ordering in which a to z sort before every other char, because any
	 * non-letter is shifted up by 300 before comparing. Example: "a1" against "ab" compares '1'
	 * (49 + 300 = 349) with 'b' (98) and returns 1. When one string is a prefix of the other the
	 * shorter sorts first, and null sorts before any string.
	 */
	public static int compareNames(String s, String s1) {
		if (s == null && s1 == null)
			return 0;
		if (s == null)
			return -1;
		if (s1 == null)
			return 1;
		s = s.toLowerCase();
		s1 = s1.toLowerCase();
		int i = s.length();
		int j = s1.length();
		int k;
		if (i > j)
			k = j;
		else
			k = i;
		for (int l = 0; l < k; l++) {
			int c = s.charAt(l);
			if (c < 'a' || c > 'z')
				c += 300;
			int c1 = s1.charAt(l);
			if (c1 < 'a' || c1 > 'z')
				c1 += 300;
			if (c > c1)
				return 1;
			if (c < c1)
				return -1;
		}

		if (i > j)
			return 1;
		if (i < j)
			return -1;
		else
			return 0;

	}

	/**
	 * Null-tolerant maximum: a null argument yields the other one, and two nulls yield null.
	 */
	public static Long maxLong(Long long1, Long long2) {
		if (long1 == null)
			return long2;
		if (long2 == null)
			long2 = long1;
		else if (long1.compareTo(long2) > 0)
			long2 = long1;

		return long2;
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager telephonymanager = (TelephonyManager) context
				.getSystemService("phone");
		return telephonymanager.getSubscriberId();

	}

	/**
	 * Null becomes the empty string.
	 */
	public static final String longToString(Long long1) {
		String s;
		try {
			s = "";
			if (long1 != null)
				s = long1.toString();

		} catch (NumberFormatException _ex) {
			return "";
		}
		return s;
	}

	/**
	 * Only the first char is upper-cased and the rest are lower-cased, so "zHONG" becomes "Zhong";
	 * null or empty gives "".
	 */
	public static String capitalize(String s) {
		if (s == null || s.equals("")) {
			return "";
		}

		return (new StringBuilder()).append(s.substring(0, 1).toUpperCase())
				.append(s.substring(1).toLowerCase()).toString();
	}

	/**
	 * 汉字转成拼音并储存的到ContactInfo
	 * 
	 * @param contact
	 */
	public static void fillPinyin(ContactInfo3 contact) {
		// Only sbFirst feeds a field on the contact; sortKey ends up with one capitalized pinyin
		// token plus a space per Chinese char, and every other char copied as is.
		StringBuffer sbPinyinSp = new StringBuffer();
		StringBuffer sbFirst = new StringBuffer();
		String name = contact.displayName;
		if (null != name) {
			char cName[] = name.toCharArray();
			String pinyinfirst = new String();
			// 名字转拼音
			int ncNameLen = cName.length;
			for (int i = 0; i < ncNameLen; ++i) {
				if (isChineseChar(cName[i])) {
					String str = String.valueOf(cName[i]);

					if (null != str) {
						pinyinfirst = NetWork.GetPinYin(str);
					}
					// pinyinfirst is declared outside the loop, so a null from GetPinYin drops
					// that char from sortKey.
					if (null != pinyinfirst) {
						pinyinfirst = capitalize(firstToken(pinyinfirst));
						sbFirst.append(pinyinfirst).append(" ");
						sbPinyinSp.append(cName[i]).append(pinyinfirst)
						.append(" ");
					}
				} else {
					if (null != Character.toString(cName[i])) {
						sbPinyinSp.append(Character.toString(cName[i]));
						sbFirst.append(Character.toString(cName[i]));
					}
				}
			}
			contact.sortKey = sbFirst.toString();
			// searchKey is the spaced form from formatSpacedPinyin, lower-cased for matching.
			contact.searchKey = formatSpacedPinyin(name).toLowerCase();
		}
	}

	/**
	 * 判断字符是否是中文
	 * 
	 * @param ch
	 * @return
	 */
	public static boolean isChineseChar(final char ch) {
		final Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
		// Besides CJK ideographs, general punctuation, CJK symbols and halfwidth or fullwidth
		// forms also count, so those chars are sent for a pinyin lookup too.
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/**
	 * Each element is unboxed from Long, so the list must hold only non-null Long values or a
	 * ClassCastException or NullPointerException results.
	 */
	public static long[] toLongArray(ArrayList lst) {
		long result[] = new long[lst.size()];
		for (int i = 0; i < lst.size(); i++) {
			result[i] = (Long) lst.get(i);
		}
		return result;
	}

	/**
	 * Returns the length of the first pinyin token for a Chinese char, 0 for a space or for a
	 * lookup that yields nothing, and 1 for any other char.
	 */
	public static int pinyinLength(char ch) {
		int length = 0;
		if (isChineseChar(ch)) {
			// 以下两句支持GBK汉字拼音
			String str = String.valueOf(ch);
			if (null == str)
				return length;

			String pinyinfirst = NetWork.GetPinYin(str);
			if (!TextUtils.isEmpty(pinyinfirst)) {
				pinyinfirst = firstToken(pinyinfirst);
				if (null == pinyinfirst)
					return length;

				pinyinfirst.replace(" ", "");
				length = pinyinfirst.length();
			}
		} else if (ch == (Character) ' ') {

		} else {
			++length;
		}
		return length;
	}

	/**
	 * Returns DataConfig.NO_STATUS (-2) when both ids pass DataConfig.isNonNegative. If exactly one
	 * fails, the order is ascending by raw id; if both fail, it is descending by id.
	 */
	public static int compareSpecialFlags(int contactId1, int contactId2) {
		if (DataConfig.isNonNegative(contactId1)
				&& DataConfig.isNonNegative(contactId2)) {
			return DataConfig.NO_STATUS;
		}
		boolean nc1 = !DataConfig.isNonNegative(contactId1);
		boolean nc2 = !DataConfig.isNonNegative(contactId2);
		if (nc1 != nc2) {
			if (nc1)
				return contactId1 <= contactId2 ? -1 : 1;
			if (nc2)
				return contactId1 <= contactId2 ? -1 : 1;

		} else if (nc1 || nc2)
			return contactId1 <= contactId2 ? 1 : -1;
		return -1;
	}

	/**
	 * Larger values sort first and a null sorts after any value.
	 */
	public static int compareDescending(Long long1, Long long2) {
		if (long1 == null)
			return 1;
		if (long2 == null)
			return -1;
		if (long1.compareTo(long2) > 0)
			return -1;
		else
			return 1;
	}

	/**
	 * Null becomes 0L.
	 */
	public static final long longValueOf(Long long1) {
		long l;
		try {
			l = 0L;
			if (long1 != null)
				l = long1.longValue();

		} catch (NumberFormatException _ex) {
			return 0L;
		}
		return l;
	}

	/**
	 * 获取应用程序版本名称
	 * 
	 * @return "0.0.0"代表是获取版本信息出错
	 */
	public static String getAppVersionName() {

		// "0.0.0" is returned when the package lookup throws.
		String u = "0.0.0";
		PackageManager pm = TTApp.appContext.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(TTApp.appContext.getPackageName(), 0);
			if (u != null)
				u = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return u;
	}

	/**
	 * 获取第一个token，空格结束
	 * 
	 * @param str
	 * @return
	 */
	public static String firstToken(final String str) {
		final StringBuffer ret = new StringBuffer();
		final char[] ch = str.toCharArray();
		for (int chi = 0; chi < ch.length; chi++) {
			if (ch[chi] == ' ') {
				break;
			}
			ret.append(ch[chi]);
		}
		return ret.toString();
	}

	/**
	 * Returns '\0' for null and also for any string shorter than two chars.
	 */
	protected static char firstCharOf(String s) {
		char c = '\0';
		if (s != null && s.length() > 1)
			c = s.charAt(0);
		return c;
	}

	public static int getAppVersionCode() {
		int u = 0;

		PackageManager pm = TTApp.appContext.getPackageManager();
		PackageInfo info;

		try {
			info = pm.getPackageInfo(TTApp.appContext.getPackageName(), 0);
			// Stays 0 when the package lookup fails.
			u = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.error(TAG, "getCurrentVersionCode error "
					+ e.getMessage());
		}

		return u;
	}

	/**
	 * 判断SIM卡是否就绪
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSimReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service the SIM is reported ready.
		if (tm != null) {
			if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 检查是否更换SIM卡
	 * 
	 * @return true:代表是同一张卡
	 */
	public static boolean checkSameSim(Context context) {
		// The previously saved IMSI from AppPreferences is compared with the one read from the
		// current SIM.
		String beforeImsi = AppPreferences.getInstance().getLastImsi(context);
		String curImsi = getSubscriberId(context);

		AppLogger.debug(TAG, " CheckSameSIMEx service=" + curImsi
				+ " localIMSI " + beforeImsi);

		// 没插SIM卡时返回false
		if (curImsi != null) {
			// A missing saved IMSI counts as the same card, which lets a first run pass; a null
			// current IMSI always returns false.
			if (beforeImsi == null || curImsi == null || beforeImsi.equals(curImsi)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * 电话号码转换成long型 +8612345678987
	 * 
	 * @param number
	 *            参数盘先去掉-，空格等特殊字符串
	 * @return 电话号码转换成long型
	 */
	public static final long phoneNumberToLong(String number) {

		// Strips at most one prefix, and only when the number is strictly longer than it, then
		// drops every non-digit before parsing. Example: "+86 123-456" loses "+86", becomes
		// "123456" and parses to 123456.
		if (number != null) {
			int n = number.length();
			for (int i = 0; i < PHONE_PREFIXES.length; i++) {
				if (n > PHONE_PREFIXES[i].length()
						&& number.startsWith(PHONE_PREFIXES[i])) {
					number = number.substring(PHONE_PREFIXES[i].length());
					break;
				}
			}
		} else
			return 0L;
		number = digitsOnly(number);
		if (number == null)
			return 0L;
		long l = 0L;
		try {
			// An empty digit string or one too long for a long throws NumberFormatException, which
			// is turned into 0.
			l = Long.parseLong(number);
		} catch (NumberFormatException e) {
			AppLogger.error(TAG, "convertPhoneNumber " + e.getMessage());
			return 0L;
		}

		return l;
	}

	/*
	 * 根据配置设备声音状态
	 */
	public static void syncSoundMode(){
		int mode = AppSettings.getInstance().getVoiceMode();
		// A voice mode of 0 is treated as unset, so the system default is stored before being
		// passed to the audio device.
		if(mode == 0){
			mode = SystemUtils.getDefaultSoundMode();	
			AppSettings.getInstance().setVoiceMode(mode);
		}	
		NetWork.AudioSetDevice(mode, 0, 0);
		AppLogger.debug(TAG, "DataUtil getSoundMode:" + mode);


	}

	static String FALLBACK_DEVICE_ID = "3dadfafaghaf4431";

	/**
	 * 
	 * 获取设备唯一标识
	 * 
	 * @return 设备标识字符串，信息不全时返回FALLBACK_DEVICE_ID
	 */
	public static String getDeviceUUID() {

		// The identifier is the device id, Wi-Fi MAC, Android ID and own number joined without
		// separators; if the telephony service, Android ID or MAC is missing, FALLBACK_DEVICE_ID
		// is returned instead.
		TelephonyManager tm = ((TelephonyManager) TTApp.appContext
				.getSystemService(Context.TELEPHONY_SERVICE));
		String strAndroidId = null;
		try {
			strAndroidId = Settings.Secure.getString(TTApp.appContext
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			AppLogger.error(TAG, "getDeviceUUID " + e);
		}

		String strWifiMac = SystemUtils.getWifiMacAddress();
		if (tm == null || strAndroidId == null || strAndroidId.length() == 0
				|| strWifiMac == null || strWifiMac.length() == 0) {
			return FALLBACK_DEVICE_ID;
		} else {
			String strDeviceUUID = null;
			String getDeviceId = tm.getDeviceId();
			String ownumber = AppPreferences.ownNumber;
			AppLogger.debug(
					TAG,
					"getDeviceUUID "
							+ " getDeviceId:" + tm.getDeviceId()
							+ " strAndroidId:" + strAndroidId
							+ " ownNumber:" + AppPreferences.ownNumber);
			strDeviceUUID = getDeviceId + strWifiMac + strAndroidId + ownumber;
			return strDeviceUUID;
		}
	}

	/**
	 * Same prefix stripping as phoneNumberToLong but returns the digit string; null gives "".
	 */
	public static final String normalizePhoneNumber(String phoneNumber) {
		if (phoneNumber != null) {
			int n = phoneNumber.length();
			for (int i = 0; i < PHONE_PREFIXES.length; i++) {
				if (n > PHONE_PREFIXES[i].length()
						&& phoneNumber.startsWith(PHONE_PREFIXES[i])) {
					phoneNumber = phoneNumber
							.substring(PHONE_PREFIXES[i].length());
					break;
				}
			}
		} else
			return "";
		return digitsOnly(phoneNumber);
	}

	/**
	 * Keeps only ASCII 0 to 9; it never returns null, so an input without digits gives "".
	 */
	private static String digitsOnly(String str) {
		StringBuilder sb = new StringBuilder();
		int n = str.length();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			if (c <= '9' && c >= '0')
				sb.append(c);
		}

		return sb.toString();
	}

	/**
	 * Null or unparsable text gives 0.
	 */
	public static final long parseLongSafe(String str) {
		long l;
		try {
			l = 0L;
			if (str != null)
				l = Long.parseLong(str);
		} catch (NumberFormatException _ex) {
			return 0L;
		}
		return l;
	}

	public static String getLocalLoginToken() {
		StringBuilder strLocalTemp = new StringBuilder();
		String strLocalToken = null;
		String strDeviceUUID = getDeviceUUID();
		// For the fallback device id the token is tokenSeed itself, unhashed; otherwise it is the
		// MD5 hex of the device id followed by tokenSeed.
		if (strDeviceUUID.equals(FALLBACK_DEVICE_ID))
			strLocalToken = DataConfig.tokenSeed;
		else {
			strLocalTemp.append(strDeviceUUID);
			strLocalTemp.append(DataConfig.tokenSeed);
			strLocalToken = md5(strLocalTemp.toString());
			AppLogger.debug(TAG, "getLocalLoginToken");
		} 
		
		return strLocalToken;
	}

	/**
	 * Unlike normalizePhoneNumber, only hyphens are removed here, so spaces and other chars stay;
	 * null gives null.
	 */
	public static String stripCountryCode(String number) {
		if (number != null) {
			number = number.replace("-", "");
			int n = number.length();
			for (int i = 0; i < PHONE_PREFIXES.length; i++) {
				if (n > PHONE_PREFIXES[i].length()
						&& number.startsWith(PHONE_PREFIXES[i]))
					return number.substring(PHONE_PREFIXES[i].length());
			}

			return number;
		}
		return null;
	}

	public static boolean checkValidToken() {
		String mLocalTokenNew = AppPreferences.localTokenBackup;

		// With no stored backup token the check fails at once.
		if (mLocalTokenNew == null) {
			AppLogger.debug(TAG, "checkVaildToken mLocalTokenNew " + mLocalTokenNew);
			return false;
		}

		String strLocalToken = getLocalLoginToken();

		AppLogger.debug(TAG, "checkVaildToken");
		// When either the stored or the freshly computed token equals tokenSeed, the check passes
		// without comparing them; otherwise both must match exactly.
		if (!mLocalTokenNew.equals(DataConfig.tokenSeed) && !strLocalToken.equals(DataConfig.tokenSeed)) {
			if (strLocalToken.equals(mLocalTokenNew)) {
				return true;
			} else {
				return false;
			}
		} else {
			AppLogger.debug(TAG, "checkVaildToken equals");
			return true;
		}


	}

	/**
	 * 
	 * 将汉字转换成拼音，汉字与汉字或者超过数字和字符之间用空格分开
	 * 
	 * @param str
	 * @return
	 */
	public static String formatSpacedPinyin(String str) {
		if (str == null)
			return null;

		final StringBuffer sb = new StringBuffer();
		final char[] ch = str.toCharArray();
		String pinyinfirst = new String();
		// 名字转拼音
		int ncNameLen = ch.length;

		// 0: chinese char
		// 1: number
		// 2: letter
		int preType = 2;
		int cur = 0;

		for (int i = 0; i < ncNameLen; ++i) {

			if (isChineseChar(ch[i])) {
				cur = 0;
				String s = String.valueOf(ch[i]);
				if (null != s) {
					pinyinfirst = NetWork.GetPinYin(s);
				}
				if (null != pinyinfirst) {
					pinyinfirst = capitalize(firstToken(pinyinfirst));
					sb.append(" ");
					sb.append(pinyinfirst);
				}
			} else {
				final char c = ch[i];
				if (Character.isDigit(c)) {
					cur = 1;
					sb.append((preType != cur) ? " " : "").append(
							Character.toString(c));
				} else {
					cur = 2;
					sb.append((preType != cur) ? " " : "").append(
							Character.toString(c));
				}
			}

			preType = cur;
		}
		return sb.toString().trim();

	}

	/**
	 * Md5 加密
	 * 
	 * @param sInfo
	 * @return
	 */
	public static String md5(String sInfo) {
		if (sInfo == null) {
			return "";
		}

		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			if (md5 == null) {
				return "";
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		md5.update(sInfo.getBytes());
		byte b[] = md5.digest();
		if (b == null) {
			return "";
		}
		StringBuffer stringbuffer = new StringBuffer();
		for (int j = 0; j < b.length; j++)
			stringbuffer.append(Integer.toHexString(b[j] & 255));

		return stringbuffer.toString();
	}

	/**
	 * 判断s是否是字母
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isAlphabetic(String s) {
		boolean isAlphabetic = false;
		if (s != null) {
			isAlphabetic = true;
			for (int i = 0; i < s.length(); i++) {
				if (((int) s.charAt(i) < (int) 'A' || (int) s.charAt(i) > (int) 'Z')
						&& ((int) s.charAt(i) < (int) 'a' || (int) s.charAt(i) > (int) 'z')) {
					isAlphabetic = false;
					break;
				}
			}
		}
		return isAlphabetic;
	}

	/**
	 * 
	 * 把汉字转拼音，字母，数字转成特定格式的字符串
	 * 
	 * @param name
	 * @return
	 */
	public static PinyinResult toPinyinResult(String name) {

		if (null == name)
			return null;
		PinyinResult pinyinRet = new PinyinResult();
		StringBuffer sbPinyinSp = new StringBuffer();
		StringBuffer sbFirst = new StringBuffer();
		String pinyinfirst = new String();
		// 名字转拼音

		final char[] cName = name.toCharArray();
		int ncNameLen = cName.length;
		for (int i = 0; i < ncNameLen; ++i) {
			if (isChineseChar(cName[i])) {
				// 以下两句支持GBK汉字拼音
				String str = String.valueOf(cName[i]);
				if (null == str)
					continue;

				pinyinfirst = NetWork.GetPinYin(str);
				if (!TextUtils.isEmpty(pinyinfirst)) {
					// 取第一个token
					pinyinfirst = firstToken(pinyinfirst);
					sbPinyinSp.append(pinyinfirst);
					// The isEmpty check above guarantees the token is non-empty before charAt(0).
					sbFirst.append(pinyinfirst.charAt(0));
				}
			} else if (Character.isDigit(cName[i])) {
				sbPinyinSp.append(cName[i]);
				sbFirst.append(cName[i]);
			} else {
				sbPinyinSp.append(cName[i]);
				sbFirst.append(cName[i]);
			}
		}

		pinyinRet.pinyin = sbPinyinSp.toString();
		pinyinRet.pinyin = pinyinRet.pinyin.replace(" ", "");

		pinyinRet.initials = sbFirst.toString();
		pinyinRet.initials = pinyinRet.initials.replace(" ", "");

		return pinyinRet;
	}

	
}
