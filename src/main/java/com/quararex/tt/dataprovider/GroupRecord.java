/*
 * Serializable group record whose members list is created at construction.
 */
package com.quararex.tt.dataprovider;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupRecord implements Serializable
{
	public long groupId;
	public int state;
	public int color;
	public ArrayList members;
	public int memberCount;
	public long updateTime;
	public int version;
	public long createTime;
	public int sortIndex;

	public GroupRecord()
	{
		ensureMembers();
	}

	/**
	 * Creates a list of initial capacity 1 only when members is null, so repeated calls keep
	 * existing members. Deserialization skips this constructor.
	 */
	public void ensureMembers()
	{
		if (members == null)
			members = new ArrayList(1);
	}
}
