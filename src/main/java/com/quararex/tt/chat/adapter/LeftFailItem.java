/*
 * Chat row for a message that failed to load. It shows a reload area wired to the shared click
 * handler for clicks and long clicks, and refresh adds nothing beyond the base class.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quararex.tt.R;

public class LeftFailItem extends BaseChatItem {
	LinearLayout reloadLayout;

	LeftFailItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_fail;
	}

	@Override
	public void clearView() {
		super.clearView();
		reloadLayout = (LinearLayout) itemView
				.findViewById(R.id.ttmsg_item_layout_reload);
		reloadLayout.setOnClickListener(clickHandler);
		reloadLayout.setOnLongClickListener(clickHandler);
	}

	@Override
	public void refresh() {
		super.refresh();
	}
}
