package com.quararex.tt.sns.photo;

import android.graphics.Bitmap;

/**
 * Load record per url. state holds one of the constants below and starts at NOT_LOADED (0).
 */
class LoadEntry {
	/**
	 * 0 for not loaded 1 for loading in progress 2 for loaded
	 */
	int state;
	Bitmap bitmap;
	static final int NOT_LOADED = 0;
	static final int IN_PROGRESS = 1;
	static final int LOADED = 2;
}
