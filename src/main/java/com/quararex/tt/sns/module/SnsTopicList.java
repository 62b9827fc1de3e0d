package com.quararex.tt.sns.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users who liked a post: their count, the number of pages and the users of this page, as
 * SnsUnreadInfo entries.
 */
public class SnsTopicList implements Serializable {
	public int count;
	public long totalPages;
	public ArrayList<SnsUnreadInfo> users;
}
