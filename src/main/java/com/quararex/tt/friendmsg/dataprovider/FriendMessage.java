package com.quararex.tt.friendmsg.dataprovider;

import java.io.Serializable;

/**
 * The make-friend account's own profile: stored by AccountInfoProvider, filled from server
 * profiles and sent back as a user-info packet.
 */
public class FriendMessage implements Serializable {
	public long sndaId;
	public long imId;
	public long userId;
	public long rowId;
	public long weiboId;
	public String name;
	public String displayName;
	public String firstName;
	public String surname;
	public String givenName;
	public String alias;
	public String remark;
	public byte sex;
	public int year;
	public byte month;
	public byte day;
	public byte ageGroup;
	public byte zodiac;
	public byte constellation;
	public String sign;
	public String signature;
	public String intro;
	public String hobby;
	public String location;
	public String country;
	public String province;
	public String city;
	public String school;
	public long lastContact;
	public boolean starred;
	public boolean registerStatus;
	public boolean isVerified;
	public boolean valid;
	public boolean picPending;

	public void copyFrom(FriendMessage other) {
		sndaId = other.sndaId;
		imId = other.imId;
		userId = other.userId;
		rowId = other.rowId;
		weiboId = other.weiboId;
		name = other.name;
		displayName = other.displayName;
		firstName = other.firstName;
		surname = other.surname;
		givenName = other.givenName;
		alias = other.alias;
		remark = other.remark;
		sex = other.sex;
		year = other.year;
		month = other.month;
		day = other.day;
		ageGroup = other.ageGroup;
		zodiac = other.zodiac;
		constellation = other.constellation;
		sign = other.sign;
		signature = other.signature;
		intro = other.intro;
		hobby = other.hobby;
		location = other.location;
		country = other.country;
		province = other.province;
		city = other.city;
		school = other.school;
		lastContact = other.lastContact;
		starred = other.starred;
		registerStatus = other.registerStatus;
		isVerified = other.isVerified;
		valid = other.valid;
		picPending = other.picPending;
	}
}
