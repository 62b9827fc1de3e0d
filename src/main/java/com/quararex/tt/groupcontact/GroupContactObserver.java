/*
 * Forwards content change notifications to a GroupContactLoader, whose refreshMemory is called on
 * each change. Callbacks arrive through the handler given to the constructor.
 */
package com.quararex.tt.groupcontact;

import android.database.ContentObserver;
import android.os.Handler;

import com.quararex.tt.util.AppLogger;

/**
 * contact observer
 * 
 */
public class GroupContactObserver extends ContentObserver {

	private GroupContactLoader loader;

	public GroupContactObserver(GroupContactLoader loader, Handler handler) {
		super(handler);
		this.loader = loader;
	}

	@Override
	public boolean deliverSelfNotifications() {
		// Defers to ContentObserver, so self-notifications are reported only if the base class
		// reports them.
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLogger.debug("ContactDatabaseObserverGroup",
				"ContactDatabaseObserverGroup.onChange");
		loader.refreshMemory();
	}
}
