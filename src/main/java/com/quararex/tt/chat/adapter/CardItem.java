/*
 * Chat row showing a shared contact card. The user id parsed from the message content drives a
 * name label and an avatar loaded through the listener's avatar loader. clearView binds the card
 * layout to the click handler and finds the avatar and name views, and refresh fills them.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.account.PublicMsgJsonParser;
import com.quararex.tt.newmessage.task.IndexedTask;

public class CardItem extends BaseChatItem {
	LinearLayout cardLayout;
	ImageView avatarView;
	TextView nameText;

	CardItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_card;
	}

	@Override
	public void clearView() {
		super.clearView();
		cardLayout = (LinearLayout) itemView
				.findViewById(R.id.msg_content_card_left);
		cardLayout.setOnClickListener(clickHandler);
		cardLayout.setOnLongClickListener(clickHandler);
		avatarView = (ImageView) itemView
				.findViewById(R.id.imageview_card_left);
		nameText = (TextView) itemView.findViewById(R.id.textview_card_left);
	}

	@Override
	public void refresh() {
		super.refresh();
		// The card user's id is parsed from the content, and 0 is handled as no user.
		long id = PublicMsgJsonParser.parseCardUserId(message
				.getContent());
		// An id of 0 clears the name and avatar, and drops a load still pending for the avatar.
		if (id == 0) {
			nameText.setText("");
			avatarView.setImageDrawable(null);
			listener.avatarLoader.cancelView(avatarView);
		} else {
			String nickname = UserInfoInterface.getUserNickname(id);
			if (TextUtils.isEmpty(nickname)) {
				// nickname not known yet: request it and show the id meanwhile
				UserInfoInterface.loadUserInfosWithCallback(
						new long[] { id }, new IndexedTask());
				// The name falls back to the decimal id while the nickname is unknown, e.g. id
				// 12345 shows as "12345".
				nickname = String.valueOf(id);
			}
			nameText.setText(nickname);
			// The avatar is requested on every non-zero refresh, whether or not the nickname was
			// already known.
			listener.avatarLoader.display(avatarView, id);
		}
	}
}
