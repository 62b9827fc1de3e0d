/*
 * A queued SNS action that can be sent, matched to a post, and deleted.
 */
package com.quararex.tt.sns.module;

public interface SnsItem {
	public String send();

	public boolean matches(long userId, String weiboId);

	public void delete();

	public void requestDetail();

	public void requestDelete();

	public long getId();
}
