/*
 * Chat row that shows a one-line tip about an add-friend event, chosen from the message status and
 * content. clearView finds the tip text view and wires it to the shared click handler, and refresh
 * then picks the text, so clearView has to run before refresh.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.account.PayloadInfo;

public class AddFriendTipItem extends BaseChatItem {
	TextView tipText;

	AddFriendTipItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_custom_add_friend_tip;
	}

	@Override
	public void clearView() {
		super.clearView();
		
		tipText = (TextView) itemView
				.findViewById(R.id.msg_content_text_left);
		tipText.setOnTouchListener(clickHandler);
		tipText.setOnLongClickListener(clickHandler);
	}

	@Override
	public void refresh() {
		super.refresh();

		// Status 0 reads a type code from the content. Code 1 and code 2 each map to a fixed
		// string, and any other code shows the unsupported-type text.
		if (message.getStatus() == 0) {
			switch (ChatJsonUtil.parseType(message.getContent())) {
			case 1:
				tipText.setText(R.string.custom_msg_add_opp_ok);
				break;
			case 2:
				tipText.setText(R.string.custom_msg_add_both_ok);
				break;
			default:
				tipText.setText(R.string.msg_type_unsupport);
				break;
			}
		} else if (message.getStatus() == 1) {
			// Status 1 parses the content as a payload and formats it with the message flags. Any
			// other status leaves the previous text in place.
			PayloadInfo info = ChatJsonUtil
					.parseFileInfo(message.getContent());
			tipText.setText(ChatTextFormatter.formatPayload(info,
					message.getFlags()));
		}
	}
}
