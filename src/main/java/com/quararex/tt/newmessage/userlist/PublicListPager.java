/*
 * Pager whose requests and response matching use eventType 16 and opCode 56.
 */
package com.quararex.tt.newmessage.userlist;

public class PublicListPager extends PagedListFetcher {
	public PublicListPager(PageCallback callback) {
		super(callback);
		eventType=16;
		opCode=56;
	}
}
