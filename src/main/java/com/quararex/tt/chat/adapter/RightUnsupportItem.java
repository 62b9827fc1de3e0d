/*
 * Row for message types that cannot be shown. It extends BaseChatItem rather than BaseSendItem, so
 * it has the time header but no send indicators, and it shows the fixed msg_type_unsupport text.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.tt.R;

/**
 * 不支持的消息类型
 * 
 */
public class RightUnsupportItem extends BaseChatItem {

	TextView unsupportText;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	RightUnsupportItem(Context context, ViewGroup parent) {
		super(context, parent);

		layoutRes = R.layout.chatting_item_unsupport;
	}

	@Override
	public void clearView() {
		super.clearView();

		unsupportText = (TextView) itemView
				.findViewById(R.id.group_systemmsg_view);
		// Only a long click is wired, to the shared handler.
		unsupportText.setOnLongClickListener(clickHandler);
	}

	@Override
	public void refresh() {
		super.refresh();

		unsupportText.setText(R.string.msg_type_unsupport);
	}
}
