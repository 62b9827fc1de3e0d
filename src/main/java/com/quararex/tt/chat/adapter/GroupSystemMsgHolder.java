/*
 * Shows a group system message. Non-empty content is parsed into a PayloadInfo and formatted by
 * ChatTextFormatter, passing whether another user sent it. Empty content logs an error and hides
 * the text.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.account.PayloadInfo;
import com.quararex.tt.util.AppLogger;

public class GroupSystemMsgHolder extends BaseChatItem {

	TextView systemMsgView;

	GroupSystemMsgHolder(Context context, ViewGroup root) {
		super(context, root);
		layoutRes = R.layout.chatting_item_gsystem;
	}

	@Override
	public void clearView() {
		super.clearView();
		systemMsgView = (TextView) itemView.findViewById(R.id.group_systemmsg_view);
		systemMsgView.setOnLongClickListener(clickHandler);
	}

	@Override
	public void refresh() {
		super.refresh();

		// TextUtils.isEmpty treats both null and "" as empty, so either one takes the error
		// branch.
		if (!TextUtils.isEmpty(message.getContent())) {
			PayloadInfo info = ChatJsonUtil.parseFileInfo(message.getContent());
			systemMsgView.setVisibility(View.VISIBLE);
			systemMsgView.setText(ChatTextFormatter.formatSystemMessage(info, message.isOtherSender()));
		} else {
			// content 为空只能报一个错误了
			AppLogger.error("ChatMsgAdapter", "ViewHolderCustomTransferFile content is null in bind");
			// GONE, so an empty message takes no room in the list.
			systemMsgView.setVisibility(View.GONE);
		}
	}

}
