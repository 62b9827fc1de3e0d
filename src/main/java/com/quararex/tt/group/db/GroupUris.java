/*
 * Content URIs for the group_info and group_member tables under the group provider authority.
 */
package com.quararex.tt.group.db;

import android.net.Uri;

public interface GroupUris {
	public final static Uri GROUP_INFO_URI = Uri.parse("content://com.quararex.tt.group.provider/group_info");
	public final static Uri GROUP_MEMBER_URI = Uri.parse("content://com.quararex.tt.group.provider/group_member");
}
