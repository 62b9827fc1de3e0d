package com.quararex.tt.sns.module;

/**
 * Feed items persisted as JSON text under a numeric id.
 */
public interface SnsItem {
	public String getText();

	public boolean matches(long userId, String weiboId);

	public void delete();

	public void like();

	public void unlike();

	public long getId();
}
