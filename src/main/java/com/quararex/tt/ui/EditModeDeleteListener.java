/*
 * Handles the dialog's confirm click by walking a supplied iterator of user ids. Blacklisted ids
 * go through removePublic, and the rest are blacklisted with addBlack(id, false); then the
 * activity leaves edit mode.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

import java.util.Iterator;

class EditModeDeleteListener implements DialogInterface.OnClickListener {
    
    private final MainMakeFriendActivity activity;
    private final Iterator iterator;
    
    EditModeDeleteListener(MainMakeFriendActivity mainFriendActivity, Iterator it){
        activity = mainFriendActivity;
        iterator = it;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Long id = null;	
		// The iterator is consumed here, so a second click finds nothing left to process.
		while(iterator.hasNext())
		{
			id = (Long)iterator.next();
			if(UserInfoInterface.isUserBlacklisted(id))
			{
				UserInfoInterface.removePublic(id);
			}
			else
			{
				UserInfoInterface.addBlack(id,false);
			}

		}
		activity.endEditMode();
	}
    
	
}
