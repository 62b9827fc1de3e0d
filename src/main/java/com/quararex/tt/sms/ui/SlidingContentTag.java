package com.quararex.tt.sms.ui;

import android.content.Intent;

/**
 * Tag of a page of SlidingLayout: the id and intent of the activity shown on it.
 */
class SlidingContentTag {
	final SlidingLayout layout;
	final String id;
	final Intent intent;

	SlidingContentTag(SlidingLayout layout, String id, Intent intent) {
		this.layout = layout;
		this.id = id;
		this.intent = intent;
	}
}
