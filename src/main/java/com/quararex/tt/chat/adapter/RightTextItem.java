/*
 * Outgoing text row. Type 1 always shows the formatted content in the normal text colour. Type 9
 * shows a spinner in states 17 and 18, a red download-failure text in states 19 and 24, and the
 * formatted content otherwise. Other types leave the text and progress views unchanged.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;

/**
 * 自己发送的文本类型
 * 
 */
public class RightTextItem extends BaseSendItem {

	TextView textContent;

	ProgressBar textProgress;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	RightTextItem(Context context, ViewGroup parent) {
		super(context, parent);

		layoutRes = R.layout.chatting_item_right_text;
	}

	@Override
	public void clearView() {
		super.clearView();

		textContent = (TextView) itemView
				.findViewById(R.id.msg_content_text_right);
		// LinkMovementMethod makes link spans in the formatted content respond to taps, while the
		// shared handler receives the touch events.
		textContent.setMovementMethod(LinkMovementMethod.getInstance());
		textContent.setOnTouchListener(clickHandler);

		textProgress = (ProgressBar) itemView.findViewById(R.id.progressBar);
	}

	@Override
	public void refresh() {
		super.refresh();

		if (message.getType() == 1) {
			textContent.setVisibility(View.VISIBLE);
			textProgress.setVisibility(View.GONE);

			CharSequence chs = ChatTextFormatter.formatContent(message.getContent());
			textContent.setText(chs);
			// The colour is set again each time because the failure branch paints this same view
			// red.
			textContent.setTextColor(context.getResources().getColor(
					R.color.chat_item_text_color));
		} else if (message.getType() == 9) {
			if (message.getState() == 17 ||
					message.getState() == 18) {
				textContent.setVisibility(View.GONE);
				textProgress.setVisibility(View.VISIBLE);
			} else if (message.getState() == 19 ||
					message.getState() == 24) {
				textContent.setVisibility(View.VISIBLE);
				textProgress.setVisibility(View.GONE);

				textContent.setText(R.string.msg_tip_download_fail);
				textContent.setTextColor(0xFFFF0000);
			} else {
				textContent.setVisibility(View.VISIBLE);
				textProgress.setVisibility(View.GONE);

				CharSequence chs = ChatTextFormatter.formatContent(message.getContent());
				textContent.setText(chs);
				textContent.setTextColor(context.getResources().getColor(
						R.color.chat_item_text_color));
			}
		}
	}
}
