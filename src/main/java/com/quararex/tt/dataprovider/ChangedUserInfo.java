package com.quararex.tt.dataprovider;

import java.io.Serializable;

/**
 * The payload of a user-changed event: which user changed, by id, account string and number.
 */
public class ChangedUserInfo implements Serializable {
	public long userId;
	public String m_strUserId;
	public long sndaId;
	public long contactNumber;
	public String number;

	public long getUserId() {
		return userId;
	}

	public long getSndaId() {
		return sndaId;
	}

	public long getContactNumber() {
		return contactNumber;
	}
}
