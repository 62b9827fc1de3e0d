package com.quararex.tt.sns.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a post's comments: the server time, the comment count, the number of pages and
 * the comments of this page, as CommentInfo entries.
 */
public class SnsFeedList implements Serializable {
	public int time;
	public int total;
	public int pageCount;
	public ArrayList<CommentInfo> items;
}
