/*
 * Base for chat rows that carry an avatar. clearView looks up the avatar and group-name views in
 * itemView, and refresh loads the avatar and shows the sender's name only in group chats.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;

/**
 *        这里包括几种布局，都有一个头像，所以把头像相关的包装一下
 */
public abstract class AvatarChatHolder extends BaseChatItem {
	ImageView avatarView;
	TextView groupMidView;

	AvatarChatHolder(Context context, ViewGroup root) {
		super(context, root);
	}

	@Override
	public void clearView() {
		super.clearView();
		// itemView must be set by super.clearView() before these lookups.
		avatarView = (ImageView) itemView.findViewById(R.id.avatar_icon);
		// The click listener is built on this holder, so a tap has the holder's current message to
		// work with.
		avatarView.setOnClickListener(new FriendCardClickListener(this));
		groupMidView = (TextView) itemView.findViewById(R.id.group_mid);
	}

	@Override
	public void refresh() {
		super.refresh();

		// 加载头像
		ChatTextFormatter.loadAvatar(listener.avatarLoader, message, avatarView);

		if (listener.groupChat) {
			String userName = ChatTextFormatter.getUserName(message.getOwnerId());
			groupMidView.setVisibility(View.VISIBLE);
			groupMidView.setText(userName);
		} else {
			// GONE rather than INVISIBLE, so outside group chats the name line takes no space.
			groupMidView.setVisibility(View.GONE);
		}
	}

}
