/*
 * Public-list variant of BaseUserListManager. Unlike the other variants, it stores each page's
 * items through UserInfoInterface.addGroupRecords rather than MessageDataStore.cachePending.
 */
package com.quararex.tt.newmessage.userlist;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet2.RoutingInfo;

public class PublicListManager extends BaseUserListManager {
	public static String TAG="PublicListManager ";
    public PublicListManager(ListManageListener listener) {
		super(listener);
		task=new PublicListFetchTask(this);
		pager=new PublicListPager(this);
	}
    
    @Override
    protected void cacheItems(RoutingInfo[] items) {
    	UserInfoInterface.addGroupRecords(items);  	
    }

	@Override
	public String getTag() {
		return TAG;
	}
}
