/*
 * Black-list variant of BaseUserListManager, wiring in the black-list version check and pager.
 */
package com.quararex.tt.newmessage.userlist;

public class BlackListManager extends BaseUserListManager {
	public static String TAG="BlackListManager ";
    public BlackListManager(ListManageListener listener) {
		super(listener);
		task=new BlackListFetchTask(this);
		pager=new BlackListPager(this);
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
