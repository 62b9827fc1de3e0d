/*
 * Caches the avatar and name views of one record row, plus its owning adapter.
 */
package com.quararex.tt.chat.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NormalListHolder {

	final NormalListAdapter adapter;

	ImageView avatarView;

	TextView nameView;

	NormalListHolder(NormalListAdapter adap) {
		adapter = adap;
	}

}
