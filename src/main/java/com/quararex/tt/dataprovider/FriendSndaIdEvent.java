package com.quararex.tt.dataprovider;

import java.io.Serializable;

/**
 * The payload of an event about a friend, keyed by its snda id, user id and number.
 */
public class FriendSndaIdEvent implements Serializable {
	public long userId;
	public long sndaId;
	public long contactNumber;

	public long getSndaId() {
		return sndaId;
	}

	public long getContactNumber() {
		return contactNumber;
	}
}
