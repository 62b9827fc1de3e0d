/*
 * Friend-list variant of BaseUserListManager, wiring in the friend-list version check and pager.
 */
package com.quararex.tt.newmessage.userlist;

public class FriendListManager extends BaseUserListManager {
	public static String TAG="FriendListManager ";
    public FriendListManager(ListManageListener listener) {
		super(listener);
		task=new FriendListFetchTask(this);
		pager=new FriendListPager(this);
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
