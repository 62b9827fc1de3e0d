/*
 * Caches the checkbox, avatar, nickname and description views of one search result row, plus its
 * adapter.
 */
package com.quararex.tt.chat.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SelectSearchHolder {

	final SelectSearchAdapter adapter;

	CheckBox selectBox;

	ImageView avatarView;

	TextView nicknameView;

	TextView descView;

	SelectSearchHolder(SelectSearchAdapter adap) {
		adapter = adap;
	}

}
