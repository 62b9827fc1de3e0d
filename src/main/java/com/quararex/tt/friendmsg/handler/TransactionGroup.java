/*
 * Collects transaction ids under one group id; the initializer gives every instance an empty set.
 */
package com.quararex.tt.friendmsg.handler;

import java.util.HashSet;

/**
 * 事务组，记录属于该组的transaction。
 * 
 */
public class TransactionGroup {

	public long groupId;
	public int type;
	public int subType;
	public Object data;
	public HashSet transIds;
	public boolean removeWhenEmpty;

	{
		transIds = new HashSet();
	}

	TransactionGroup() {
	}

}
