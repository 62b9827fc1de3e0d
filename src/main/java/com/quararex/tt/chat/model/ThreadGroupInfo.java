package com.quararex.tt.chat.model;

import java.util.ArrayList;

/**
 * Event: the thread list was rebuilt. items are the sessions, members the hi messages, id the
 * time difference of the batch.
 */
public class ThreadGroupInfo {
	ArrayList items;
	ArrayList members;
	long id;

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ArrayList getMembers() {
		return members;
	}

	public void setMembers(ArrayList members) {
		this.members = members;
	}

	public int getMemberCount() {
		return members == null ? 0 : members.size();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
