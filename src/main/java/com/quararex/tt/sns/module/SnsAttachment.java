package com.quararex.tt.sns.module;

/**
 * The answer to creating a post: its share link and the result code and data.
 */
public class SnsAttachment {
	public String shareLink;
	public SnsMediaRef result;
}
