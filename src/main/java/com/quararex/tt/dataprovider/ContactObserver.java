/*
 * Content observer that reloads the contact list through DataCenter.loadContactList whenever a
 * change is reported on the Handler's thread. The reload runs under the observer's own lock, so
 * overlapping notifications to it run one at a time.
 */
package com.quararex.tt.dataprovider;

import android.database.ContentObserver;
import android.os.Handler;

import com.quararex.tt.util.AppLogger;

public class ContactObserver extends ContentObserver
{
	public String observerTag = "ContactObserver";

	public ContactObserver(Class t, Handler handler)
	{
		super(handler);
	}

	private void refreshContacts()
	{
		DataCenter.loadContactList();
	}

	@Override
	public void onChange(boolean selfChange)
	{
		AppLogger.debug(observerTag, "ContactObserver " + selfChange);
		synchronized (this)
		{
			refreshContacts();
		}
	}

}
