/*
 * Builds the long-press menu for the friend list. It first clears mRecentFriendInfo, then fills it
 * with the contact of the pressed child row, and adds entries only when one was found. Search
 * mode, group header presses, non-contact rows, the user's own id and id 10000 all leave the menu
 * empty. Public accounts get three entries, and everyone else gets six.
 */
package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

class FriendContextMenuListener implements
		OnCreateContextMenuListener {
    
    private final MainFriendActivity activity;
    
    FriendContextMenuListener(MainFriendActivity act){
        activity = act;
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		// Clearing first stops a stale contact from a previous press driving this menu.
		activity.mRecentFriendInfo = null;
		if (!activity.mSearchModel
				&& menuInfo instanceof ExpandableListContextMenuInfo) {
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
			// Only child rows can carry a contact, so a group header press leaves the field null.
			if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				int groupPos = ExpandableListView
						.getPackedPositionGroup(info.packedPosition);
				//non-group data
				int childPos = ExpandableListView
						.getPackedPositionChild(info.packedPosition);
				Object ob = activity.mAdapter.getChild(groupPos, childPos);		
				// A child that is not a ContactItem, or one whose contact is null, also leaves the
				// field null.
				if(ob instanceof ContactItem) {
					ContactItem item = (ContactItem)ob;
					if((null != item) && (null != item.contact)) {
						activity.mRecentFriendInfo = item.contact;
					}
				}
			}
			// No menu for the user whose id equals getSelfImid() or for id 10000.
			if (activity.mRecentFriendInfo != null && activity.mRecentFriendInfo.localId != MessageInterface.getSelfImid()
					&& activity.mRecentFriendInfo.localId != 10000)
			{
				menu.setHeaderTitle(R.string.dialog_longclick_title);
				
				// Non-public users get ids 1 to 6, each in the order matching its id.
				if (!UserInfoInterface.isUserPublic(activity.mRecentFriendInfo.localId)) {
					menu.add(0, 1, 1, R.string.makefriend_menu_ttcall);
					menu.add(0, 2, 2, R.string.makefriend_menu_msg);
					menu.add(0, 3, 3, R.string.makefriend_menu_sns_authority);
					menu.add(0, 4, 4, R.string.makefriend_menu_card);
					menu.add(0, 5, 5, R.string.makefriend_menu_delete);
					menu.add(0, 6, 6, R.string.makefriend_menu_black);
				}else{
					// The ids match the full menu (2 message, 4 card, 5 delete), while the order
					// values 2 to 4 close the gaps left by ids 1 and 3.
					menu.add(0, 2, 2, R.string.makefriend_menu_msg);
					menu.add(0, 4, 3, R.string.makefriend_menu_card);
					menu.add(0, 5, 4, R.string.makefriend_menu_delete_public);
				}
			}
		}
	}    
}
