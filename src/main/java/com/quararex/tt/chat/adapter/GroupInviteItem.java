/*
 * Chat row for an invitation to join a group, with allow and refuse buttons. refresh parses the
 * message content into a ChatGroupInfo kept in invite, then writes the inviter's name, a fixed
 * phrase and the group name. It uses the message's last-modified value as a result code to choose
 * between showing the buttons and showing a result label. onClick sends the reply from that stored
 * invite, so refresh must have run before a button is pressed.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.chat.module.ChatGroupInfo;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

public class GroupInviteItem extends BaseChatItem implements
		View.OnClickListener {
	
	/**
	 * Replaced on each refresh and read by onClick; it is null until the first refresh.
	 */
	ChatGroupInfo invite;
	TextView contentText;
	TextView resultText;
	LinearLayout operLayout;
	Button allowButton;
	Button refuseButton;

	GroupInviteItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_group_invite;
	}

	@Override
	public void clearView() {
		super.clearView();
		contentText = (TextView) itemView
				.findViewById(R.id.msg_content_text_left);
		contentText.setOnLongClickListener(clickHandler);
		resultText = (TextView) itemView.findViewById(R.id.text_oper_result);
		operLayout = (LinearLayout) itemView.findViewById(R.id.layout_oper);
		

		allowButton = (Button) itemView.findViewById(R.id.button_allow);
		refuseButton = (Button) itemView.findViewById(R.id.button_refuse);

		allowButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
	}

	@Override
	public void refresh() {
		super.refresh();
		
		invite = new ChatGroupInfo(message.getContent());
		String name = ChatTextFormatter.formatUserName(invite.getFromId());
		String inviteInfo = TTApp.getAppContext().getString(R.string.group_invite_info);
		String groupName = invite.getGroupName();
		// The three parts are concatenated as they are, with no separator added between them.
		contentText.setText(name + inviteInfo + groupName);
	
		// The last-modified value is read as a result code, and the cast to int keeps its low 32
		// bits. Codes 1 to 4 each show a result text and hide the buttons; any other code shows
		// the buttons and hides the label.
		switch ((int) message.getLastModified()) {

		case 1:
			resultText.setVisibility(View.VISIBLE);
			operLayout.setVisibility(View.GONE);
			resultText.setText(R.string.group_invite_result_agree);
			break;
		case 2:
			resultText.setVisibility(View.VISIBLE);
			operLayout.setVisibility(View.GONE);
			resultText.setText(R.string.group_invite_result_refuse);
			break;
		case 3:
			resultText.setVisibility(View.VISIBLE);
			operLayout.setVisibility(View.GONE);
			resultText.setText(R.string.group_invite_result_agreeing);
			break;
		case 4:
			resultText.setVisibility(View.VISIBLE);
			operLayout.setVisibility(View.GONE);
			resultText.setText(R.string.group_invite_result_invalid);
			break;
		default:
			resultText.setVisibility(View.GONE);
			operLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_allow:
			// Allow replies with code 3 and refuse with code 4. Both pass the group id, the own
			// id, the inviter's id and the message itself.
			GroupHandleInterface.getInstance().sendInviteRsp(
					3,
					invite.getGroupId(),
	    			MessageInterface.getSelfImid(),
					invite.getFromId(),
					message);
			break;
		case R.id.button_refuse:
			GroupHandleInterface.getInstance().sendInviteRsp(
					4,
					invite.getGroupId(),
					MessageInterface.getSelfImid(),
					invite.getFromId(),
					message);
			break;
		default:
			break;
		}
	}
}
