/*
 * Outgoing contact card row. It reads a user id from the message content and shows that user's
 * nickname and avatar inside the card container, whose clicks and long clicks go to the shared
 * click handler.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.PublicMsgJsonParser;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;

/**
 * 自己发送的名片类型
 * 
 */
public class RightCardItem extends BaseSendItem {

	LinearLayout cardContainer;

	ImageView cardAvatar;

	TextView cardTitle;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	RightCardItem(Context context, ViewGroup parent) {
		super(context, parent);

		layoutRes = R.layout.chatting_item_right_card;
	}

	@Override
	public void clearView() {
		super.clearView();

		cardContainer = (LinearLayout) itemView
				.findViewById(R.id.msg_content_card_right);
		cardContainer.setOnClickListener(clickHandler);
		cardContainer.setOnLongClickListener(clickHandler);

		cardAvatar = ((ImageView) itemView.findViewById(R.id.imageview_card_right));
		cardTitle = ((TextView) itemView.findViewById(R.id.textview_card_right));
	}

	@Override
	public void refresh() {
		super.refresh();

		// Zero means no id was parsed. The title and avatar are then cleared, and a load still
		// pending for the avatar is dropped.
		long userTTID = PublicMsgJsonParser.parseCardUserId(message.getContent());
		if (userTTID != 0) {
			// If no nickname is cached, a load for the id is started and the id itself is shown
			// meanwhile, for example 123456 as "123456".
			String nickName = UserInfoInterface.getUserNickname(userTTID);
			if (TextUtils.isEmpty(nickName)) {
				UserInfoInterface.loadUserInfosWithCallback(new long[] { userTTID },
						new IndexedTask());
				nickName = String.valueOf(userTTID);
			}

			cardTitle.setText(nickName);
			
			// avatarLoader is read from the bound MessageAdapter, so bindListener must have run
			// before refresh.
			listener.avatarLoader.display(cardAvatar, userTTID);
		} else {
			cardTitle.setText("");
			cardAvatar.setImageDrawable(null);
			listener.avatarLoader.cancelView(cardAvatar);
		}
	}
}
