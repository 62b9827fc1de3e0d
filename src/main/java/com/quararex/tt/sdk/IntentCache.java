/*
 * Holds a single Intent in a static slot: setIntent replaces any earlier one, and clearIntent
 * empties it.
 */
package com.quararex.tt.sdk;

import android.content.Intent;

public class IntentCache {
	static Intent intent = null;
	
	public static Intent getIntent() {
		return intent;
	}
	
	public static void setIntent(Intent pIntent) {
		intent = pIntent;
	}
	
	public static void clearIntent() {
		intent = null;
	}
}
