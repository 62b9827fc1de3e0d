/*
 * Handles the dialog's confirm click for one stored group id by asking the shared
 * GroupHandleInterface instance to request a sync for that group.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.group.member.GroupHandleInterface;

class GroupQuitListener implements DialogInterface.OnClickListener {
    
    private final MainMakeFriendActivity activity;
    private final long groupId;
    
    GroupQuitListener(MainMakeFriendActivity mainFriendActivity, long gid){
        activity = mainFriendActivity;
        groupId = gid;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {

		GroupHandleInterface.getInstance().requestGroupSync(groupId);

    }
}
