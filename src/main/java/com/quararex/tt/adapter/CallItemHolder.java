/*
 * Caches the title, subtitle, detail, button and icon views of one row, together with the
 * BlacklistAdapter that owns it.
 */
package com.quararex.tt.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class CallItemHolder {
	final BlacklistAdapter controller;
	public TextView title;
	public TextView subtitle;
	public TextView detail;
	public Button button;
	public ImageView icon;
	CallItemHolder(BlacklistAdapter controller) {
		this.controller = controller;
	}
}
