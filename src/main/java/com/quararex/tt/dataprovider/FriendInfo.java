package com.quararex.tt.dataprovider;

import java.io.Serializable;

public class FriendInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public long userId;
	public long displayId;
	public String nickName;
	public String remarkName;
	public String signature;
	public String recentSignature;
	public String city;
	public byte gender;
	public byte birth;
	public byte constellation;
	public byte capability;
	public int status;
	public int onlineStatus;
	public int relation;
	public double distance;
	public long weiboId;
	public long phone;
	public boolean weiboVerified;

	public String getName() {
		if (remarkName != null && remarkName.length() > 0)
			return remarkName;
		return nickName;
	}

	public String getSignature() {
		return signature;
	}

	public String getSign() {
		return signature;
	}

	public long getDisplayId() {
		return displayId;
	}

	public byte getBirth() {
		return birth;
	}

	public byte getConstellation() {
		return constellation;
	}

	public byte getGender() {
		return gender;
	}

	public byte getSex() {
		return gender;
	}

	public String getCity() {
		return city;
	}

	public int getStatus() {
		return status;
	}

	public byte getCapability() {
		return capability;
	}
}
