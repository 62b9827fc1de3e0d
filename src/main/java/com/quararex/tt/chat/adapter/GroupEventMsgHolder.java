/*
 * Renders one group event message as a single line of text, assembled by the message's status.
 * Statuses 2 and 6 share one layout of names and resource strings, 3 uses another, and 5 shows a
 * new group name. Any participant whose id equals the user's own id is written with the group_self
 * string instead of a looked-up name. The text is rebuilt from the content on each refresh.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.chat.module.ChatGroupInfo;
import com.quararex.tt.chat.module.ChatUserInfo;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

public class GroupEventMsgHolder extends BaseChatItem {

	/**
	 * The last parsed event, overwritten only by the branch that parses it. It keeps an older
	 * value when the status changes.
	 */
	ChatUserInfo groupNameEvent;
	ChatGroupInfo memberEvent;
	TextView systemMsgView;

	GroupEventMsgHolder(Context context, ViewGroup root) {
		super(context, root);
		// Same layout and text view id as GroupSystemMsgHolder.
		layoutRes = R.layout.chatting_item_gsystem;
	}

	@Override
	public void clearView() {
		super.clearView();
		systemMsgView = (TextView) itemView.findViewById(R.id.group_systemmsg_view);
		systemMsgView.setOnLongClickListener(clickHandler);
	}

	@Override
	public void refresh() {
		super.refresh();

		StringBuilder eventMsg = new StringBuilder();

		switch (message.getStatus()) {
		case 2:
		case 6: {
			memberEvent = new ChatGroupInfo(message.getContent());
			String fromWho = null;
			String toWho = null;

			if (memberEvent.getFromId() == MessageInterface.getSelfImid()) {
				fromWho = TTApp.getAppContext().getString(R.string.group_self);
			} else {
				fromWho = ChatTextFormatter.getUserName(memberEvent.getFromId());
			}

			if (memberEvent.getToId() == MessageInterface.getSelfImid()) {
				toWho = TTApp.getAppContext().getString(R.string.group_self);
			} else {
				toWho = ChatTextFormatter.getUserName(memberEvent.getToId());
			}

			// When source and target ids match, only the source name and group_invite_quit are
			// shown; the target name is not used.
			if (memberEvent.getFromId() == memberEvent.getToId()) {
				eventMsg.append(fromWho);
				eventMsg.append(TTApp.getAppContext().getString(R.string.group_invite_quit));
				break;
			}

			eventMsg.append(fromWho);
			eventMsg.append(TTApp.getAppContext().getString(R.string.group_invite_make));
			eventMsg.append(toWho);
			eventMsg.append(TTApp.getAppContext().getString(R.string.group_invite_remove));
			break;
		}
		case 3: {
			memberEvent = new ChatGroupInfo(message.getContent());
			String fromWho = null;
			String toWho = null;

			if (memberEvent.getFromId() == MessageInterface.getSelfImid()) {
				fromWho = TTApp.getAppContext().getString(R.string.group_self);
			} else {
				fromWho = ChatTextFormatter.getUserName(memberEvent.getFromId());
			}

			if (memberEvent.getToId() == MessageInterface.getSelfImid()) {
				toWho = TTApp.getAppContext().getString(R.string.group_self);
			} else {
				toWho = ChatTextFormatter.getUserName(memberEvent.getToId());
			}

			// Target comes first here. For example, from = self and to = another user gives that
			// user's name, group_invite_msg, the group_self string and group_invite_join.
			eventMsg.append(toWho);
			eventMsg.append(TTApp.getAppContext().getString(R.string.group_invite_msg));
			eventMsg.append(fromWho);
			eventMsg.append(TTApp.getAppContext().getString(R.string.group_invite_join));
			break;
		}
		case 5: {
			groupNameEvent = new ChatUserInfo(message.getContent());
			String personName = null;
			if (message.getOwnerId() == MessageInterface.getSelfImid()) {
				personName = TTApp.getAppContext().getString(R.string.group_self);
			} else {
				personName = ChatTextFormatter.getUserName(message.getOwnerId());
			}
			eventMsg.append(personName);
			eventMsg.append(TTApp.getAppContext().getString(R.string.group_set_groupname));
			// The new group name is read through getPhoneNumber of the parsed ChatUserInfo.
			eventMsg.append(groupNameEvent.getPhoneNumber());
			break;
		}
		// Any other status leaves the builder empty, so the setText below clears whatever the view
		// showed before.
		default:
			break;
		}

		systemMsgView.setText(eventMsg.toString());
	}
}
