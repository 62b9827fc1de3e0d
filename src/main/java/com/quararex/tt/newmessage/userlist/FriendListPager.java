/*
 * Pager whose requests and response matching use eventType 1 and opCode 48.
 */
package com.quararex.tt.newmessage.userlist;

public class FriendListPager extends PagedListFetcher {
    public FriendListPager(PageCallback callback) {
		super(callback);
		eventType=1;
		opCode=48;
	}
}
