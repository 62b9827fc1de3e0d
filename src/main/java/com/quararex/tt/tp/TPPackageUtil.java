/*
 * Reports whether the app's package name, trimmed and compared ignoring case, equals a fixed name,
 * computing this once and caching it.
 */
package com.quararex.tt.tp;

import com.quararex.tt.TTApp;

public class TPPackageUtil {

	private static Boolean cached = null;

	public static boolean isTpPackage() {
		if (cached == null) {
			String packageName = TTApp.getAppContext().getPackageName();

			if (packageName.trim().equalsIgnoreCase("com.tt.tp")) {
				cached = true;
			} else {
				cached = false;
			}
		}
		return cached;
	}
}
