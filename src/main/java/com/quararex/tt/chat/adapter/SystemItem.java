/*
 * Chat row for a system notice whose content holds a numeric id. refresh looks up the notice
 * record by that id and shows its formatted text. It then sets up an action button from the
 * record's action type, attaching a SystemMsgClickListener that carries the type and the link.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.util.AppLogger;

public class SystemItem extends BaseChatItem {
	TextView contentText;
	Button actionButton;

	SystemItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_system;
	}

	@Override
	public void clearView() {
		super.clearView();
		contentText = (TextView) itemView.findViewById(R.id.msg_content_text_left);
		contentText.setOnTouchListener(clickHandler);
		contentText.setOnLongClickListener(clickHandler);
		actionButton = (Button) itemView.findViewById(R.id.system_msg);
	}

	@Override
	public void refresh() {
		super.refresh();
		
		// A null message or empty content only logs an error, and the views keep their previous
		// contents.
		if (message == null || TextUtils.isEmpty(message.getContent())) {
			
			AppLogger.error("ViewHolderLeftSystem",
					"itemData is null in bindSystemMsg");
		} else {
			// Long.valueOf throws NumberFormatException if the content is not a decimal number,
			// e.g. "12a".
			long regsmsId = Long.valueOf(message.getContent());
			ContactInfo2 regsmsInfo = ChatInfoInvoke.getSysMsg(regsmsId);
			
			// With no contact, clear the text, hide the button and drop its link, then return.
			if (regsmsInfo == null) {
				contentText.setText("");
				actionButton.setOnClickListener(null);
				actionButton.setVisibility(View.GONE);
				return;
			}
			
			String formatted = ChatTextFormatter
					.formatSystemMsg(regsmsId);
			contentText.setText(formatted);
			// The listener is attached before the switch, so it stays set even for types that hide
			// the button.
			actionButton
					.setOnClickListener(new SystemMsgClickListener(
							this,regsmsInfo.actionType,
							regsmsInfo.actionLink));

			// Types 1, 2 and 5 show the button with install, update or join text. Type 4 and any
			// other type hide the button.
			switch (regsmsInfo.actionType) {
			case 1:
				actionButton.setVisibility(View.VISIBLE);
				actionButton
						.setText(R.string.ttmsg_system_msg_install);
				break;
			case 2:
				actionButton.setVisibility(View.VISIBLE);
				actionButton
						.setText(R.string.ttmsg_system_msg_update);
				break;
			case 4:
				actionButton.setVisibility(View.GONE);
				break;
			case 5:
				actionButton.setVisibility(View.VISIBLE);
				actionButton
						.setText(R.string.ttmsg_system_msg_join);
				break;
			default:
				actionButton.setVisibility(View.GONE);
				break;
			}
		}
	}

}
