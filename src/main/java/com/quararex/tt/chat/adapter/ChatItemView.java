package com.quararex.tt.chat.adapter;

import android.view.View;

import com.quararex.tt.chat.module.ChatMessage;

public interface ChatItemView {
	public void bindModel(ChatMessage data);

	public ChatMessage getModel();

	public View getItemView();

	public void bindListener(MessageAdapter listener);

	public void initViews();
	
	/**
	 * The holders shown override bindView and initViews and call super first.
	 */
	public void bindView();
}
