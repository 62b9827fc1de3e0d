/*
 * Caches the child views of one chathilist_item row so ChatHiListAdapter looks them up once, at
 * inflate time; it is stored as the row's tag and reused when the row is recycled.
 */
package com.quararex.tt.chat.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChatListViewHolder {

	final ChatHiListAdapter adapter;

	/**
	 * 整个条目
	 */
	RelativeLayout itemLayout;

	/**
	 * 左侧头像
	 */
	ImageView avatarView;

	/**
	 * 名称
	 */
	TextView nameView;

	/**
	 * 日期
	 */
	TextView dateView;

	/**
	 * 状态
	 */
	TextView stateView;

	/**
	 * 内容
	 */
	TextView contentView;

	/**
	 * 未读
	 */
	TextView unreadView;

	ChatListViewHolder(ChatHiListAdapter adapter) {
		this.adapter = adapter;
	}
}
