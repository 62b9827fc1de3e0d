/*
 * Serializable holder of one contact's profile fields. It is filled from another ContactInfo, a
 * FriendProfile, a FriendExtra or a FriendMessage. Each fill method overwrites only the fields it
 * assigns and leaves the rest as they were, so several calls layer their data on one object.
 * fillFromFriend and fillFromFriendExtra both set rowId from uin.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friend.protocol.FriendExtra;
import com.quararex.tt.friend.protocol.FriendProfile;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;

public class ContactInfo implements java.io.Serializable
{

	public long userId;
	public int level;
	public int unreadCount;
	public byte type;
	public short groupId;
	public int priority;
	public int groupCount;
	public long rowId;
	public long lastContact;
	public String tag;
	public double score;
	public String alias;
	public String account;
	public String remark;
	public String surname;
	public String signature;
	public String givenName;
	public String firstName;
	public String avatarUrl;
	public String nickname;
	public String location;
	public byte gender;
	public byte ageGroup;
	public byte zodiac;
	public boolean starred;
	public int vipLevel;

	/**
	 * Returns firstName alone; getFullName builds a different name from surname, givenName and
	 * alias.
	 */
	public String getDisplayName()
	{
		return firstName;
	}

	/**
	 * Copies all twenty-six fields; strings are copied by reference.
	 */
	public void copyFrom(ContactInfo contactinfo)
	{
		rowId = contactinfo.rowId;
		userId = contactinfo.userId;
		account = contactinfo.account;
		firstName = contactinfo.firstName;
		remark = contactinfo.remark;
		avatarUrl = contactinfo.avatarUrl;
		gender = contactinfo.gender;
		ageGroup = contactinfo.ageGroup;
		zodiac = contactinfo.zodiac;
		nickname = contactinfo.nickname;
		signature = contactinfo.signature;
		location = contactinfo.location;
		unreadCount = contactinfo.unreadCount;
		alias = contactinfo.alias;
		surname = contactinfo.surname;
		givenName = contactinfo.givenName;
		tag = contactinfo.tag;
		score = contactinfo.score;
		level = contactinfo.level;
		vipLevel = contactinfo.vipLevel;
		type = contactinfo.type;
		groupId = contactinfo.groupId;
		priority = contactinfo.priority;
		groupCount = contactinfo.groupCount;
		lastContact = contactinfo.lastContact;
		starred = contactinfo.starred;
	}

	/**
	 * Assigns twelve fields; zodiac and ageGroup are derived through ConstellationUtil rather than
	 * copied.
	 */
	public void fillFromFriend(FriendProfile friendProfile)
	{
		firstName = friendProfile.nickname;
		gender = friendProfile.sex;
		alias = friendProfile.email;
		surname = friendProfile.mobile;
		givenName = friendProfile.website;
		zodiac = ConstellationUtil.getConstellationId(friendProfile.bloodType, friendProfile.job);
		remark = friendProfile.levelName;
		ageGroup = ConstellationUtil.getAge(friendProfile.constellation);
		userId = friendProfile.lastLogin;
		rowId = friendProfile.uin;
		lastContact = friendProfile.updateTime;
		starred = friendProfile.hasExtra;
	}

	/**
	 * Assigns only the five grouping and ordering fields.
	 */
	public void fillFromFriendExtra(FriendExtra friendExtra)
	{
		type = friendExtra.type;
		groupId = friendExtra.groupId;
		rowId = friendExtra.uin;
		priority = friendExtra.priority;
		groupCount = friendExtra.groupCount;
	}

	public void fillFromFriendMsg(FriendMessage friendMessage)
	{
		rowId = friendMessage.rowId;
		userId = friendMessage.userId;
		firstName = friendMessage.firstName;
		gender = friendMessage.sex;
		// year is offset by 1900 and cast to byte before getAge: 1990 gives 90, but years after
		// 2027 exceed 127 and wrap negative, so 2030 gives -126.
		ageGroup = ConstellationUtil.getAge((byte) (friendMessage.year - 1900));
		remark = friendMessage.remark;
		alias = friendMessage.alias;
		surname = friendMessage.surname;
		givenName = friendMessage.givenName;
		lastContact = friendMessage.lastContact;
		starred = friendMessage.starred;

	}

	public byte getAgeGroup()
	{
		return ageGroup;
	}

	public byte getZodiac()
	{
		return zodiac;

	}

	/**
	 * Surname comes first: surname "Li" with givenName "Wei" gives "Li Wei". Without a surname,
	 * alias alone is used and givenName is ignored. With neither, the result is "".
	 */
	public String getFullName()
	{
		String name = "";
		if ((surname == null) || (surname.equals("")))
		{
			if ((alias != null) && (!(alias.equals(""))))
				name = name + alias;
		}
		else
		{
			name = name + surname;
			if ((givenName != null) && (!(givenName.equals(""))))
			{
				name = name + " ";
				name = name + givenName;
			}
		}
		return name;
	}
}
