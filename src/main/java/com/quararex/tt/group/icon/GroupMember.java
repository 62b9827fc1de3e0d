/*
 * A plain record of one member used in a group icon, with equality over all four fields so lists
 * of members can be compared with containsAll.
 */
package com.quararex.tt.group.icon;

public class GroupMember {
	public long groupId;
	public long uid;
	public int token;
	public int index;
	
	/**
	 * Two members match only when groupId, uid, token and index are all equal and both objects
	 * have exactly the same class.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		final GroupMember other = (GroupMember) o;
		if (groupId != other.groupId) {
			return false;
		}
		if (uid != other.uid) {
			return false;
		}
		if (token != other.token) {
			return false;
		}
		if (index != other.index) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the fields with the usual multiply-by-31 scheme.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (int) (groupId ^ (groupId >>> 32));
		result = prime * result + (int) (uid ^ (uid >>> 32));
		result = prime * result + (token ^ (token >>> 32));
		result = prime * result + (index ^ (index >>> 32));
		return result;
	}

}
