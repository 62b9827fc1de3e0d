package com.quararex.tt.group.manager;

import com.quararex.tt.group.data.GroupDataProvider;

/**
 * Group names by the group id as a group system message carries it, in decimal text.
 */
public class GroupManager {

	/**
	 * GroupDataProvider's name of the group (the id itself while the group is unknown), or null
	 * when the text is no group id.
	 */
	public static String getGroupName(String groupKey) {
		if (groupKey == null) {
			return null;
		}
		try {
			return GroupDataProvider.getGroupName(Long.parseLong(groupKey.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
