/*
 * Holds one serializable contact or conversation record, filled from a FriendProfile, a
 * FriendLocationEntry, a ContactProfile, a RoutingInfo or another ChatMessage, and read back
 * through getters. getSendType and getOnlineState do more than read: before returning, each
 * recomputes and overwrites a field (flags or onlineState) from the friend-login state, the
 * relation and DataCenter. Equality and hashing use localId alone, so two records with the same
 * localId are one key in hash collections whatever their other fields hold.
 */
package com.quararex.tt.newmessage.account;

import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friend.protocol.FriendProfile;
import com.quararex.tt.friendmsg.packet.FriendLocationEntry;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.RoutingInfo;
import com.quararex.tt.newmessage.userlist.UserListCenter;
import com.quararex.tt.util.SystemUtils;

import java.io.Serializable;

public class ChatMessage implements Serializable {
	public long serverMsgId;
	public long uin;
	public long localId;
	public String displayName;
	public String remark;
	public byte msgType;
	public byte birthYearOffset;
	public byte genderCode;
	public String title;
	public String subtitle;
	public String extra;
	public int state;
	public int count;
	public int onlineState;
	public int reserved;
	public String name;
	public String lastName;
	public String firstName;
	public double score;
	public int category;
	/**
	 * Bit field: getSendType reads the low two bits and getAppType the next six.
	 */
	public byte flags;
	public short attr;
	public long timestamp;
	public boolean starred;
	public String previewText;
	public String summary;
	public boolean encrypted;
	/**
	 * A value of 1 or 2 makes isRelated true; only 2 makes isPending true.
	 */
	public byte relation;
	public boolean visible = true;
	public boolean enabled = true;

	/**
	 * Replaces flags before masking it: 0 when not logged in, 1 when related, or the DataCenter
	 * sort index when that index is 1; in any other case flags keeps its earlier value. Replacing
	 * the whole byte also clears the bits getAppType reads. Only the low two bits are returned, so
	 * a flags value of 0x07 gives 3.
	 */
	public byte getSendType() {
		if (!MessageInterface.isFriLoggedIn())
			flags = 0;
		else if (isRelated()) {
			flags = 1;
		} else if (this.uin != 0 && DataCenter.getFriendSortIndex(uin) == 1) {
			flags = (byte) DataCenter.getFriendSortIndex(uin);
		}
		return (byte) (flags & 3);
	}

	public void setOnlineState(int onlineState) {

		this.onlineState = onlineState;
	}

	public void fillFromFriend(FriendProfile fp) {

		this.displayName = SystemUtils.stripNewlines(fp.nickname);
		this.msgType = fp.sex;
		this.name = fp.email;
		this.lastName = fp.mobile;
		this.firstName = fp.website;
		this.genderCode = ConstellationUtil.getConstellationId(fp.bloodType,
				fp.job);
		this.remark = fp.levelName;
		this.birthYearOffset = ConstellationUtil.getAge(fp.constellation);
		this.localId = fp.uin;
		this.timestamp = fp.updateTime;
		this.starred = fp.hasExtra;
		// uin comes from extraText through phoneNumberToLong, while the profile's own uin goes
		// into localId.
		this.uin = DataUtil.phoneNumberToLong(fp.extraText);
		this.relation = fp.extraTag;
	}

	public void fillFromFriendMsg(FriendLocationEntry fe) {
		this.serverMsgId = fe.userId;
		this.localId = fe.imId;
		this.msgType = fe.status;
		this.onlineState = fe.distance;
		this.reserved = fe.timestamp;
		this.score = fe.altitude;
	}

	public void fillFromRecord(ContactProfile cp) {

		this.serverMsgId = cp.uid;
		this.uin = cp.createTime;
		this.localId = cp.updateTime;
		this.displayName = SystemUtils.stripNewlines(cp.remark);
		this.msgType = cp.gender;
		// The birth year becomes an offset from 1900 before getAge, so 1990 gives 90; the byte
		// cast keeps the offset exact only for years 1772 through 2027.
		this.birthYearOffset = ConstellationUtil
				.getAge((byte) (cp.birthYear - 1900));
		this.remark = cp.signature;
		this.name = cp.alias;
		this.lastName = cp.givenName;
		this.firstName = cp.familyName;
		this.timestamp = cp.legacyTime;
		this.starred = cp.legacyFlag;
		// flags becomes 1 only when the network type is 3; otherwise it keeps its earlier value.
		int wifiState = NetWorkUtil.getNetWorkAliveType();
		if (wifiState == 3)
			this.flags = 1;
		// onlineState is 1 while logged in and 2 otherwise, overriding anything set before.
		if (MessageInterface.isFriLoggedIn())
			this.onlineState = 1;
		else {
			this.onlineState = 2;
		}
	}

	public void copyFrom(ChatMessage other) {
		this.serverMsgId = other.serverMsgId;
		this.uin = other.uin;
		this.localId = other.localId;
		// Only displayName is normalised on copy; every other field, strings included, is assigned
		// as it stands.
		this.displayName = SystemUtils.stripNewlines(other.displayName);
		this.remark = other.remark;
		this.msgType = other.msgType;
		this.birthYearOffset = other.birthYearOffset;
		this.genderCode = other.genderCode;
		this.title = other.title;
		this.subtitle = other.subtitle;
		this.extra = other.extra;
		this.state = other.state;
		this.count = other.count;
		this.onlineState = other.onlineState;
		this.reserved = other.reserved;
		this.name = other.name;
		this.lastName = other.lastName;
		this.firstName = other.firstName;
		this.score = other.score;
		this.category = other.category;
		this.flags = other.flags;
		this.attr = other.attr;
		this.timestamp = other.timestamp;
		this.starred = other.starred;
		this.previewText = other.previewText;
		this.summary = other.summary;
		this.encrypted = other.encrypted;
		this.relation = other.relation;
		this.visible = other.visible;
		this.enabled = other.enabled;
	}

	/**
	 * flags takes the status byte, which getSendType and getAppType later decode.
	 */
	public void fillFromStatus(RoutingInfo routingInfo) {
		this.onlineState = routingInfo.flags;
		this.flags = routingInfo.status;
		this.attr = routingInfo.port;
		this.state = routingInfo.level;
	}

	/**
	 * Bits 2 to 7 of flags: 0x2D (binary 101101) gives 1011 = 11. The 0x3F mask removes the sign
	 * bits that the shift copies in from a negative byte.
	 */
	public byte getAppType() {
		return (byte) ((flags >> 2) & 0x3F);
	}

	/**
	 * Same order of checks as getSendType, but writes onlineState: 2 when not logged in, 1 when
	 * related or when the friend index is 1; otherwise the stored value is returned unchanged.
	 */
	public int getOnlineState() {
		if (!MessageInterface.isFriLoggedIn())
			onlineState = 2;
		else if (isRelated()) {
			onlineState = 1;
		} else if (this.uin != 0
				&& DataCenter.getFriendIndexById(new Long(uin)) == 1)
			onlineState = 1;
		return onlineState;
	}

	/**
	 * Uses lastName, followed by a space and firstName when firstName is non-empty, so "Lee" and
	 * "Ann" give "Lee Ann". name is used only when lastName is null or empty. Returns an empty
	 * string, not null, when nothing applies.
	 */
	public String getDisplayName() {

		String ret = "";
		if (this.lastName == null || this.lastName.equals("")) {
			if (this.name != null && !this.name.equals("")) {
				ret += this.name;
			}
		} else {
			ret += this.lastName;
			if (this.firstName != null && !this.firstName.equals("")) {
				ret += " ";
				ret += this.firstName;
			}

		}
		return ret;
	}

	public boolean isRelated() {
		return this.relation == 1 || this.relation == 2;
	}

	/**
	 * Compares localId only, matching hashCode.
	 */
	public boolean equals(Object obj) {
		return this.localId == ((ChatMessage) obj).localId;
	}

	public boolean isPending() {
		return this.relation == 2;
	}

	/**
	 * Falls back to the decimal localId when displayName is null or empty.
	 */
	public String getDisplayNameOrId() {
		if (this.displayName != null && this.displayName.length() != 0) {
			return displayName;
		}
		return String.valueOf(this.localId);
	}

	/**
	 * True only when displayName is empty, the user list has a pending friend, the store holds
	 * localId, and category is neither 0 nor 4.
	 */
	public boolean needsPublicFetch() {
		return (TextUtils.isEmpty(this.displayName))
				&& UserListCenter.getInstance().hasFriendPending()
				&& MessageDataStore.contains(this.localId)
				&& this.category != 4 && this.category != 0;
	}

	/**
	 * Hash of the boxed localId, consistent with equals.
	 */
	public int hashCode() {
		return new Long(this.localId).hashCode();
	}
}
