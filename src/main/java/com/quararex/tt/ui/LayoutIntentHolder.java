/*
 * Groups a sliding layout with a text and an Intent. The layout reference is fixed, while text and
 * intent can be reassigned.
 */
package com.quararex.tt.ui;

import android.content.Intent;

class LayoutIntentHolder {
	final SlidingLayout layout;
	String text;
	Intent intent;

	public LayoutIntentHolder(SlidingLayout layout, String text, Intent intent) {
		this.layout = layout;
		this.text = text;
		this.intent = intent;
	}
}
