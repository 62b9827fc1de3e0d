package com.quararex.tt.sms.dataprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.quararex.tt.TTApp;

import java.util.ArrayList;

/**
 * Rows meant for the device's message provider wait here until submit writes them, in the order
 * they were added. A row that the provider refuses is dropped; the rest still go in.
 */
public class DataSubmitter {

	private static DataSubmitter instance;

	private final ArrayList<Uri> pendingUris = new ArrayList<Uri>();
	private final ArrayList<ContentValues> pendingValues = new ArrayList<ContentValues>();

	public static synchronized DataSubmitter getInstance() {
		if (instance == null) {
			instance = new DataSubmitter();
		}
		return instance;
	}

	public synchronized void add(Uri uri, ContentValues values) {
		pendingUris.add(uri);
		pendingValues.add(values);
	}

	public synchronized void submit() {
		ContentResolver resolver = TTApp.getAppContext().getContentResolver();
		for (int i = 0; i < pendingUris.size(); i++) {
			try {
				resolver.insert(pendingUris.get(i), pendingValues.get(i));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		pendingUris.clear();
		pendingValues.clear();
	}
}
