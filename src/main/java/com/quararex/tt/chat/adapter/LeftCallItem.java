/*
 * Chat row for an incoming call record. refresh maps the message status to an icon, a status label
 * and a time. Status 4 shows the call icon, a label and the content formatted as a duration.
 * Statuses 1, 2 and 5 show the cancel icon, their own label and an empty time.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.util.TimeFormatter;

public class LeftCallItem extends BaseChatItem {
	LinearLayout callLayout;
	ImageView callIcon;
	TextView statusText;
	TextView timeText;

	LeftCallItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_call;
	}

	@Override
	public void clearView() {
		super.clearView();
		callLayout = (LinearLayout) itemView
				.findViewById(R.id.msg_content_call_left);
		callLayout.setOnClickListener(clickHandler);
		callLayout.setOnLongClickListener(clickHandler);
		callIcon = (ImageView) itemView
				.findViewById(R.id.msg_content_call_icon_left);
		statusText = (TextView) itemView
				.findViewById(R.id.msg_content_call_text_left);
		timeText = (TextView) itemView
				.findViewById(R.id.msg_content_call_time_left);
	}

	@Override
	public void refresh() {
		super.refresh();
		switch (message.getStatus()) {
		case 4:
			callIcon.setImageResource(R.drawable.ttmsg_call_icon_left);
			statusText.setText(R.string.main_title_free);
			timeText.setText(TimeFormatter.formatDuration(message.getContent()));
			break;
		case 1:
			callIcon.setImageResource(R.drawable.ttmsg_call_icon_left_cancel);
			statusText.setText(R.string.ttmsg_call_missed);
			timeText.setText("");
			break;
		case 2:
			callIcon.setImageResource(R.drawable.ttmsg_call_icon_left_cancel);
			statusText.setText(R.string.btn_cancel);
			timeText.setText("");
			break;
		case 5:
			callIcon.setImageResource(R.drawable.ttmsg_call_icon_left_cancel);
			statusText.setText(R.string.ttmsg_call_blocked);
			timeText.setText("");
			break;
		// Any other status changes nothing, so a reused row keeps the views from its previous
		// message.
		default:
			break;
		}
	}
}
