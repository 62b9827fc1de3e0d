package com.quararex.tt.friendmsg.dataprovider;

import java.io.Serializable;

/**
 * The signed-in user's friend profile as the card screens show and edit it. Gender 1 is male and
 * 2 female; birthMonth counts from 1; a birthYear of 0 means no birthday; a weiboId of 0 means no
 * bound weibo account.
 */
public class FriendProfile implements Serializable {
	public String nickname;
	public byte gender;
	public int birthYear;
	public byte birthMonth;
	public byte birthDay;
	public String province;
	public String city;
	public String district;
	public String signature;
	public long weiboId;
	public boolean weiboVerified;

	/**
	 * "year-month-day", the form MycardActivity parses back, or null without a birthday.
	 */
	public String getBirthday() {
		if (birthYear == 0) {
			return null;
		}
		return birthYear + "-" + birthMonth + "-" + birthDay;
	}

	/**
	 * City and district as "city district"; the province stands in for an empty city.
	 */
	public String getCityText() {
		if (city != null && !city.equals("")) {
			if (district != null && !district.equals("")) {
				return city + " " + district;
			}
			return city;
		}
		if (province != null) {
			return province;
		}
		return "";
	}
}
