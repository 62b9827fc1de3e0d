/*
 * Pager whose requests and response matching use eventType 4 and opCode 48.
 */
package com.quararex.tt.newmessage.userlist;

public class BlackListPager extends PagedListFetcher {
	public BlackListPager(PageCallback callback) {
		super(callback);
		eventType=4;
		opCode=48;
	}
}
