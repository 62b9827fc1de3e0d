/*
 * Checks a mobile number against fixed three-digit prefix groups, with an optional length check.
 * Every path returns the empty string: early rejection, a matching group, or no match.
 */
package com.quararex.tt.util;

public class PhoneNumberFilter {
    /**
     * 按号段判断手机号码
     * @param mobileNo 手机号码
     * @param isCMCC 为true时不校验号码长度
     * @return 空字符串
     */
	public static String filterPhoneNumber(String mobileNo, boolean isCMCC) {
		String str = "";
		// Null always returns early; a length other than 11 returns early only when isCMCC is
		// false.
		if (mobileNo == null || (!isCMCC && mobileNo.length() != 11)) {
			return str;
		}
		if (mobileNo.startsWith("134") || mobileNo.startsWith("135")
				|| mobileNo.startsWith("136") || mobileNo.startsWith("137")
				|| mobileNo.startsWith("138") || mobileNo.startsWith("139")
				|| mobileNo.startsWith("150") || mobileNo.startsWith("151")
				|| mobileNo.startsWith("152") || mobileNo.startsWith("157")
				|| mobileNo.startsWith("158") || mobileNo.startsWith("159")
				|| mobileNo.startsWith("182") || mobileNo.startsWith("183")
				|| mobileNo.startsWith("187") || mobileNo.startsWith("188")
				|| mobileNo.startsWith("147")) {
			// 移動
		} else if (mobileNo.startsWith("130") || mobileNo.startsWith("131")
				|| mobileNo.startsWith("132") || mobileNo.startsWith("155")
				|| mobileNo.startsWith("156") || mobileNo.startsWith("185")
				|| mobileNo.startsWith("186")) {
			// 聯通
		} else if (mobileNo.startsWith("133") || mobileNo.startsWith("153")
				|| mobileNo.startsWith("180") || mobileNo.startsWith("189")) {
			// 電信
		} else {
			return "";
		}

		return str;
	}
}
