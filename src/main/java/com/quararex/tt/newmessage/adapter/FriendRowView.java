package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of the friend pickers: check box, avatar and name.
 */
class FriendRowView extends LinearLayout {
	final CheckBox checkBox;
	final ImageView avatarView;
	final TextView nameView;

	FriendRowView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);
		setPadding(pad, pad, pad, pad);
		checkBox = new CheckBox(context);
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		addView(checkBox);
		avatarView = new ImageView(context);
		int size = (int) (40 * density);
		addView(avatarView, new LayoutParams(size, size));
		nameView = new TextView(context);
		nameView.setSingleLine(true);
		nameView.setPadding(pad, 0, pad, 0);
		addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}
}
