package com.quararex.tt.sns.module;

/**
 * One item of the friends' feed, as parsed: the feed id, the poster, the module the item comes
 * from, its type and flags, its times and the post it carries.
 */
public class SnsMessage {
	public String feedId;
	public long sdid;
	public String module;
	public String moduleId;
	public int type;
	public boolean retransmit;
	public boolean isDelete;
	public int ctime;
	public int time;
	public WeiboInfo weibo;
}
