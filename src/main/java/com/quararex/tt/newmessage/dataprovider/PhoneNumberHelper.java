package com.quararex.tt.newmessage.dataprovider;

/**
 * Stored form of the TelNum column of friend_info: the number as decimal text.
 */
class PhoneNumberHelper {

	static String encodeTelNum(String number) {
		return number;
	}

	/**
	 * 0 for an empty or unreadable value.
	 */
	static long decodeTelNum(String stored) {
		if (stored == null || stored.length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(stored.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
