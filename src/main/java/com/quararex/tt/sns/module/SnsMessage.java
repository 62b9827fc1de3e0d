package com.quararex.tt.sns.module;

/**
 * Plain mutable holder. Fields start as null, zero or false.
 */
public class SnsMessage {
	public int type;
	public String title;
	public String content;
	public long time;
	public String url;
	public boolean read;
	public WeiboInfo info;
	public int count;
	public boolean hidden;
	public int level;
}
