/*
 * A named background thread that passes the given contact list to ContactUtil.syncContacts. Start
 * it with start(), not run(), to keep the work off the caller's thread.
 */
package com.quararex.tt.ui;

import com.quararex.tt.dataprovider.ContactUtil;

import java.util.ArrayList;

class ContactSyncThread extends Thread {
    
    private final MainMakeFriendActivity activity;
    private final ArrayList contacts;

	ContactSyncThread(MainMakeFriendActivity mainFriendActivity, String threadName, ArrayList cnts) {
		super(threadName);
		activity = mainFriendActivity;
		contacts = cnts;
	}

	@Override
	public void run() {
		ContactUtil.syncContacts(contacts);
	}
}
