/*
 * Base for one chat bubble row. A subclass constructor sets layoutRes, bindListener stores the
 * MessageAdapter, and clearView inflates a fresh row and finds the shared header, footer and time
 * views. bindModel then stores the message, and refresh pushes it into the views. Each subclass
 * overrides clearView and refresh and calls super first, because its own lookups and bindings need
 * the itemView, clickHandler and message set here.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.util.TimeFormatter;

public abstract class BaseChatItem implements ChatItemView {

	MessageClickHandler clickHandler;

	View itemView;

	ChatMessage message;

	LayoutInflater inflater;

	Context context;

	ViewGroup parent;

	int layoutRes;

	TextView pastTimeView;

	MessageAdapter listener;

	LinearLayout headerLayout;

	LinearLayout footerLayout;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	BaseChatItem(Context context, ViewGroup parent) {
		this.context = context;
		this.parent = parent;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void clearView() {
		// Inflated with attachToRoot false, so the parent only supplies layout params; layoutRes
		// must already be set by the subclass constructor.
		itemView = inflater.inflate(layoutRes, parent, false);
		// The tag lets code that holds only the View get back to this item.
		itemView.setTag(this);

		clickHandler = new MessageClickHandler(this);
		// The listener field is read at this moment, so bindListener has to run before clearView
		// or the handler receives null.
		clickHandler.setAdapter(listener);

		headerLayout = (LinearLayout) itemView.findViewById(R.id.layout_header);
		footerLayout = (LinearLayout) itemView.findViewById(R.id.layout_footer);

		pastTimeView = (TextView) itemView.findViewById(R.id.tv_past_time);
	}

	@Override
	public void bindListener(MessageAdapter listener) {
		this.listener = listener;
	}

	@Override
	public void bindModel(ChatMessage model) {
		this.message = model;
	}

	@Override
	public void refresh() {
		bindTime();
	}

	protected void bindTime() {
		// The label is shown or removed on every refresh, so a row reused for a message without a
		// time header does not keep an old label.
		if (ChattingActivity.shouldShowTime(message)) {
			pastTimeView.setVisibility(View.VISIBLE);
			pastTimeView.setText(TimeFormatter.formatPastTime(context,
					message.getTime()));
		} else {
			pastTimeView.setVisibility(View.GONE);
		}
	}

	@Override
	public View getItemView() {
		return itemView;
	}

	@Override
	public ChatMessage getModel() {
		return message;
	}
}
