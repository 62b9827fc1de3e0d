/*
 * Turns user IDs and phone numbers into the forms the VoIP code sends, each prefixed with a digit
 * that records whether the caller's number is shown, and sorts dialed numbers into ignored,
 * landline or international. encodeIds rewrites a batch of IDs through makeId. classifyNumber
 * tests the international rule before the landline rule, so a number that passes both is reported
 * as international.
 */
package com.quararex.tt.voip;

import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberUtil {

    /**
     * The show-number digit is prefixed to uid, and type goes into bits 60 and up. Example: type=1, uid
     * 123, number hidden gives 1123 + 2^60. type of 16 or more is shifted out entirely.
     */
    static long makeId(long type, long uid) {

        StringBuilder sb = new StringBuilder();
        if (AppSettings.getInstance().isVoipShowNumber()){
            sb.append("2");
        } else {
            sb.append("1");
        }
        sb.append(String.valueOf(uid));
        return DataUtil.parseLongSafe(sb.toString()) + (type << 60);
    }
    
    /**
     * Uses the same prefix digit as makeId but keeps the result as text, so leading zeros and
     * symbols in the number survive; a null number yields "1null" or "2null" through
     * String.valueOf.
     */
    static String prefixNumber(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        if (AppSettings.getInstance().isVoipShowNumber()){
            sb.append("2");
        } else {
            sb.append("1");
        }
        sb.append(String.valueOf(phoneNumber));
        return sb.toString();
    }

    public static long[] encodeIds(int type, long[] userIds) {
        // Writes into the caller's array and returns that same array, so the caller's original IDs
        // are replaced.
        for (int idx = 0; idx < userIds.length; ++idx) {
            userIds[idx] = makeId(type, userIds[idx]);
        }
        return userIds;
    }
    
    // 1: ignored, 2: landline, 3: international
    public static int classifyNumber(String s) {
    	// TextUtils.isEmpty also treats null as empty, so null is ignored rather than failing in
    	// the later checks.
    	if (TextUtils.isEmpty(s))
    		return 1;
    	else if (isInternational(s))
    		return 3;
    	else if (!SystemUtils.isMobileNumber(s) && isValidNumber(s)) {
    		return 2;
    	} else {
    		return 1;
    	}
    }

    static boolean isInternational(String s) {
    	String n = AppPreferences.getInstance().getRegisterAreaNumber();
    	// A number counts as international when it starts with "+" or "00", except a "+86" number
    	// while the registered area code is empty or "86". Example: registered "86" and "+8613..."
    	// gives false; registered "1" and the same number gives true.
    	return (!s.startsWith("+86") || !TextUtils.isEmpty(n) && !n.equals("86"))
    			&& (s.startsWith("+") || s.startsWith("00"));
    }
        
    static boolean isValidNumber(String s) {
    	// The pattern is anchored at both ends, so find() tests the whole string: 0 to 20
    	// characters, all from the allowed set.
    	Pattern p = Pattern.compile("^[\\d-\\(\\)]{0,20}$");
    	Matcher m = p.matcher(s);
    	return m.find();
    }
}
