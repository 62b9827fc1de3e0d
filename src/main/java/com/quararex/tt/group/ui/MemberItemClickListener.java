/*
 * Handles taps on the group member grid. The add slot opens SelectCreateActivity for this group,
 * the owner's delete slot toggles the activity's remove mode, and a member cell either sends a
 * removal request or opens that member's card. hasHeader must match whether the adapter was built
 * for an owner, because it decides where the button slots sit and how grid positions map back to
 * activity.memberList.
 */
package com.quararex.tt.group.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.chat.ui.SelectCreateActivity;
import com.quararex.tt.group.data.MemberData;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;

import java.util.HashSet;
import java.util.Set;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

	final GroupManagerActivity activity;
	private boolean hasHeader;

	public MemberItemClickListener(GroupManagerActivity context, boolean hasHeader) {
		activity = context;
		this.hasHeader = hasHeader;
	}

	private void openSelectContacts() {
		// 添加群成员按钮，进入选择联系人界面
		Intent intent = new Intent(activity, SelectCreateActivity.class);
		intent.putExtra("uid", activity.groupId);
		intent.putExtra("model", 3);
		intent.putExtra("subModel", 301);

		activity.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		if (hasHeader) {
			// 判断群管理者身份
			if (position == 0) { // “+”按钮
				openSelectContacts();
				return;
			}

			// Flips isRemoving and pushes it to the adapter so the remove icons appear or
			// disappear. There is no return here, so execution goes on to the member lookup, where
			// position 1 yields id 0 and nothing more happens.
			if (position == 1) { // “-”按钮
				if (!activity.isRemoving) {
					activity.isRemoving = true;
					activity.memberAdapter.setRemovable(activity.isRemoving);
					activity.memberAdapter.notifyDataSetChanged();

				} else {
					activity.isRemoving = false;
					activity.memberAdapter.setRemovable(activity.isRemoving);
					activity.memberAdapter.notifyDataSetChanged();
				}
			}
		} else if (position == 0) { // “+”按钮
			openSelectContacts();
			return;

		}

		// getUserId returns 0 for the button slots, so only real member cells pass this check.
		long clickUserId = activity.memberAdapter.getUserId(position);
		if (clickUserId != 0) {
			if (activity.isRemoving) {
				long lastimid = MessageInterface.getSelfImid();
				// 不可以删除自已
				if (clickUserId == lastimid) {
					return;
				}

				// Skips the button slots to index memberList; for example, position 4 maps to
				// index 2 with hasHeader and to index 3 without.
				int innerPosition = hasHeader ? position - 2 : position - 1;
				MemberData user = (MemberData) activity.memberList.get(innerPosition);
				// Sets role 5 on the memberList entry and redraws, which shows the deleting tag
				// when the adapter's items share these MemberData objects.
				user.setRole(5);
				activity.memberAdapter.notifyDataSetChanged();

				// The removal request carries a set holding just the tapped id.
				Set<Long> list = new HashSet<Long>();
				list.add(clickUserId);

				GroupHandleInterface.getInstance().sendMemberOptRequest(
						2, activity.groupId, list, "");

			} else {
				// 查看成员资料
				Intent intent = new Intent(activity, FriendCardDialogActivity.class);
				intent.putExtra("imid", clickUserId);
				intent.putExtra("conName", UserInfoInterface.getUserNickname(clickUserId));
				activity.startActivity(intent);

			}

		}
	}

}
