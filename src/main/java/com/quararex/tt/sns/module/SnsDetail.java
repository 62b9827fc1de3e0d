package com.quararex.tt.sns.module;

/**
 * One SNS notice, as parsed: its id, sender and receiver, type, status, time and title, with the
 * comment and the post it refers to.
 */
public class SnsDetail {
	public int msgId;
	public long sender;
	public long receiver;
	public int type;
	public int status;
	public int addTime;
	public String noticeTitle;
	public CommentInfo comment;
	public WeiboInfo weibo;
}
