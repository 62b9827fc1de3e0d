/*
 * Chat row for a customer feedback message, built on the system message layout. refresh formats
 * the content into the text view. It then shows a button whose FeedbackClickListener opens the
 * feedback screen.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.util.AppLogger;

public class LeftFeedbackItem extends BaseChatItem {
	Button feedbackButton;
	TextView contentText;

	LeftFeedbackItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_system;
	}

	@Override
	public void clearView() {
		super.clearView();
		contentText = (TextView) itemView.findViewById(R.id.msg_content_text_left);
		contentText.setOnTouchListener(clickHandler);
		contentText.setOnLongClickListener(clickHandler);
		feedbackButton = (Button) itemView.findViewById(R.id.system_msg);
	}

	@Override
	public void refresh() {
		super.refresh();

		CharSequence formattedResult = ChatTextFormatter
				.formatContent(message.getContent());

		// Empty formatted content logs an error and returns before the text and button are set.
		// The text and button then keep whatever a previous binding left in them.
		if (TextUtils.isEmpty(formattedResult)) {
			AppLogger.error("ViewHolderLeftFeedback",
					"itemData is null in fillView");
			return;
		}

		contentText.setText(formattedResult);
		// A new listener is created on every refresh.
		feedbackButton.setOnClickListener(new FeedbackClickListener(this));
		feedbackButton.setVisibility(View.VISIBLE);
		feedbackButton.setText(R.string.tt_customer_feedback_msg_btn);
	}
}
