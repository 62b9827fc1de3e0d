package com.quararex.tt.sns.module;

/**
 * Plain mutable holder. Fields start as null, zero or false.
 */
public class SnsDetail {
	public long id;
	public long userId;
	public WeiboInfo weibo;
	public CommentInfo comment;
	public String text;
	public int type;
	public int likeCount;
	public int commentCount;
	public int shareCount;
}
