package com.quararex.tt.chat.model;

import java.util.ArrayList;
import com.quararex.tt.chat.module.ChatMessage;

/**
 * Event: a page of messages of a thread was loaded; position holds the chat type and flag whether they were restored.
 */
public class ThreadListHolder {
	ChatMessage key;
	int position;
	ArrayList<ChatMessage> list;
	boolean flag;

	public ChatMessage getKey() {
		return key;
	}

	public void setKey(ChatMessage key) {
		this.key = key;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ArrayList<ChatMessage> getList() {
		return list;
	}

	public void setList(ArrayList<ChatMessage> list) {
		this.list = list;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
