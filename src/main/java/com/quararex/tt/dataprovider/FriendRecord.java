/*
 * Friend entry that loadFriendList stores in its map keyed by telHash; reset has an empty body.
 */
package com.quararex.tt.dataprovider;

public class FriendRecord
{
	//vars
	protected long telHash = 0;
	protected int flags;
	protected byte userType;
	protected byte state;
	protected byte synStatus;
	protected byte extraFlag;
	protected short level;
	FriendRecord(){
		reset();
	}
	public void reset(){
	}
}
