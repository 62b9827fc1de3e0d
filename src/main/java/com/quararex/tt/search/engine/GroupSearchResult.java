/*
 * Holds one group hit, identified only by groupId. matchWithType resolves the display name and
 * then applies the match rule picked by a type code, storing the highlighted span in matchStart
 * and matchEnd. Equality and hash use groupId only, which SearchCenter relies on to drop duplicate
 * hits and to fill members separately for member-based hits.
 */
package com.quararex.tt.search.engine;

import android.text.TextUtils;

import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupSearchResult implements Serializable{
	public long groupId;
	public int matchStart;
	public int matchEnd;
	public String name;
	public ArrayList<UserSearchResult> members;

	public GroupSearchResult(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Leaves name non-null afterwards, falling back to the id as text, so case 33 can lowercase
	 * it.
	 */
	private void resolveName() {
		GroupData group = GroupDataProvider.getGroupData(groupId);
		if (group != null) {
			name = group.getName();
		}
		if (TextUtils.isEmpty(name)) {
			this.name = String.valueOf(groupId);
		}
	}

	private boolean matchByType(int type, String key, String multipleRemark) {
		boolean result = false;
		switch (type) {
		case 33:
			// The caller lowercases the key, so name "Team Alpha" with key "alp" gives start 5 and
			// end 8.
			matchStart = name.toLowerCase().indexOf(key);
			if (matchStart != -1) {
				matchEnd = matchStart + key.length();
			}
			break;
		case 34:
			if (multipleRemark.toLowerCase().indexOf(key) == 0) {
				matchStart = 0;
				matchEnd = key.length();
			}
			break;
		case 35:
			if (multipleRemark.toLowerCase().indexOf(key) == 0) {
				matchStart = 0;
				matchEnd = TextMatcher.findMatchEnd(key, name);
			}
			break;
		default:
			break;
		}

		// A code other than 33 to 35 leaves the span unchanged, so a fresh object with both fields
		// at 0 fails here.
		if (matchStart >= 0 && matchEnd > matchStart) {
			result = true;
		}
		return result;
	}

	public boolean matchWithType(int type, String key, String multipleRemark) {
		resolveName();
		return matchByType(type, key, multipleRemark);
	}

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
		GroupSearchResult other = (GroupSearchResult) o;
		if (groupId != other.groupId) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (groupId ^ (groupId >>> 32));
		return result;
	}
}
