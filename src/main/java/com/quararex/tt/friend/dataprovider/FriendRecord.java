/*
 * A plain mutable holder for one friend entry: state, read flag, id and name.
 */
package com.quararex.tt.friend.dataprovider;

public class FriendRecord {
	public byte state;
	public boolean isRead;
	public long sndaId;
	public String name;
}
