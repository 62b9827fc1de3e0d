/*
 * Handles the two actions on a swiped friend-list row, and each one first hides the open swipe
 * view. A row click in group 3 casts the child to GroupData and opens the activity's quit dialog
 * for it. In other groups it stores the row's contact in swipeFriendInfo and opens the follow
 * dialog. The button click stores the contact the same way and opens the block-or-report dialog.
 */
package com.quararex.tt.ui;

import android.view.View;

import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.newmessage.adapter.ItemActionListener;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;

class FriendItemSwipeListener implements ItemActionListener {
    
    private final MainMakeFriendActivity activity;
    
    FriendItemSwipeListener(MainMakeFriendActivity mainFriendActivity) {
        activity = mainFriendActivity;
    }

	@Override
	public void onItemClick(View view, int groupPosition, int childPosition) {
		activity.mExpListviewFriend.hideCurView();
		// Group 3 is the list that MakeFriendHandler reserves for groups; a failed cast or a null
		// child is only logged.
		if (groupPosition == 3) {
			try {
				GroupData groupData = (GroupData) activity.mFriendListAdapterExp
						.getChild(groupPosition, childPosition);
				activity.quitGroupDialog(groupData.getGroupId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				ContactItem info = (ContactItem) activity.mFriendListAdapterExp
						.getChild(groupPosition, childPosition);
				activity.swipeFriendInfo = info.contact;
			} catch (Exception e) {
				// A failed cast or a null child clears swipeFriendInfo, so no dialog opens with a
				// stale contact.
				activity.swipeFriendInfo = null;
				e.printStackTrace();
			}
			if(activity.swipeFriendInfo != null){
				// Public accounts pass 6 instead of 2 as the showFollowDialog mode argument.
				if(!UserInfoInterface.isUserPublic(activity.swipeFriendInfo.localId)){
					FriendActionHelper.showFollowDialog(activity,
							activity.swipeFriendInfo.localId,
							2,
							0);
				}else{
					FriendActionHelper.showFollowDialog(activity,
							activity.swipeFriendInfo.localId,
							6,
							0);
				}
			}
		}
	}

	@Override
	public void onItemButtonClick(View view, int groupPosition, int childPosition) {
		activity.mExpListviewFriend.hideCurView();
		try {
			ContactItem info = (ContactItem) activity.mFriendListAdapterExp
					.getChild(groupPosition, childPosition);
			activity.swipeFriendInfo = info.contact;
		} catch (Exception e) {
			activity.swipeFriendInfo = null;
			e.printStackTrace();
		}
		if(activity.swipeFriendInfo != null){
			FriendActionHelper.showBlackOrReportDialog(activity, activity.swipeFriendInfo.localId);
		}
	}
}
