/*
 * Holds one offline message id record for a uin. Equality and the hash use status, uin and msgId
 * only.
 */
package com.quararex.tt.chat.module.offline;

import com.quararex.tt.group.protocol.GroupMemberEntry;

public class OfflineMsgEntry {
	public long uin = 0;
	public int status = 0;
	public long msgId = 0;
	public long role = 0;
	public short level = 0;

	public OfflineMsgEntry() {

	}

	/**
	 * The msgId is taken from joinTime. status is set to 1, so an entry built this way never
	 * equals one made with the no-argument constructor, which has status 0.
	 */
	public OfflineMsgEntry(GroupMemberEntry idEntry) {
		uin = idEntry.uin;
		status = 1;
		msgId = idEntry.joinTime;
		role = idEntry.role;
		level = idEntry.level;
	}

	/**
	 * role and level are left out, so two entries that differ only in those fields are treated as
	 * equal by contains and remove.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		OfflineMsgEntry other = (OfflineMsgEntry) obj;
		if (status != other.status)
			return false;
		if (uin != other.uin)
			return false;

		if (msgId != other.msgId)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + status;
		result = prime * result + (int) ((uin >>> 32) ^ uin);
		result = prime * result + (int) ((msgId >>> 32) ^ msgId);
		return result;
	}
}
