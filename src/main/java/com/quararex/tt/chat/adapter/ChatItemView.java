package com.quararex.tt.chat.adapter;

import android.view.View;

import com.quararex.tt.chat.module.ChatMessage;

public interface ChatItemView {
	public void bindModel(ChatMessage data);

	public ChatMessage getModel();

	public View getItemView();

	public void bindListener(MessageAdapter listener);

	/**
	 * The holders shown override clearView and refresh and call super first.
	 */
	public void clearView();

	public void refresh();
}
