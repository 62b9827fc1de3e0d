package com.quararex.tt.newmessage.adapter;

/**
 * Actions inside a greeting row.
 */
public interface HiItemCallback {
	void onAvatarClick(NotificationAdapterHelper conv);
}
