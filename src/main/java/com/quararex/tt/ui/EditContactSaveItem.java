/*
 * Holds one static map shared by all callers, and a saveToDB method synchronized on the class.
 */
package com.quararex.tt.ui;

import java.util.HashMap;

public class EditContactSaveItem {
	public static HashMap mStoreValues = new HashMap();

	public synchronized static void saveToDB() {
	}

}
