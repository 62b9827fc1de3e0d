/*
 * Backs the group member grid. setItems copies the given MemberData list and prepends null
 * placeholder slots for the action buttons: two for an owner (add, then delete) and one otherwise
 * (add). getView draws those slots as button images and the remaining slots as member avatars with
 * nicknames and role tags. The removable flag, set through setRemovable, adds a remove icon to
 * each owner-view member row except the current user's. setAvatarLoader must be called before any
 * row is drawn, because every branch of getView calls the loader.
 */
package com.quararex.tt.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.group.data.MemberData;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setItems receives a non-null list, and null again after clearItems; getCount and
	 * getItem treat null as an empty list.
	 */
	private ArrayList items;
	private FriendPicLoader avatarLoader;
	private boolean removable;
	/**
	 * Decides how many placeholder slots setItems inserts and how getView maps positions to
	 * buttons or members.
	 */
	private boolean isOwner;
	private long groupId;

	public GroupMemberAdapter(Context context, long groupId, boolean isOwner) {
		this.context = context;
		this.isOwner = isOwner;
		this.groupId = groupId;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Returns 0 for placeholder slots, whose entries are null, and when items is null, so callers
	 * can test for 0 to skip the button positions; a position past the end throws from
	 * ArrayList.get.
	 */
	public long getUserId(int position) {
		MemberData user = (MemberData) getItem(position);
		if (user != null) {
			return user.getMemberId();
		}
		return 0;
	}

	/**
	 * Drops the reference after clearing, so getCount then reports 0; clear empties only the
	 * adapter's clone, not the list the caller passed in.
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	public void setAvatarLoader(FriendPicLoader avatarLoader) {
		this.avatarLoader = avatarLoader;
	}

	/**
	 * Example: an owner given [A, B] ends with [null, null, A, B] and a count of 4, while a
	 * non-owner gets [null, A, B]. A null list leaves the previous items in place. The clone is
	 * shallow, so role changes made on the shared MemberData objects show here after
	 * notifyDataSetChanged.
	 */
	public void setItems(ArrayList list) {
		if (list != null) {
			items = (ArrayList) list.clone();
			if (isOwner) {
				items.add(0, null);
				items.add(1, null);
			} else {
				items.add(0, null);
			}

		}

	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupMemberViewHolder holder;
		// A recycled row reuses the holder kept in its tag; a new row is inflated and its child
		// views are looked up once.
		if (convertView != null) {
			holder = (GroupMemberViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.group_member_item, null);
			holder = new GroupMemberViewHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.inviteTag = (TextView) convertView.findViewById(R.id.textview_invite);
			holder.nameText = (TextView) convertView.findViewById(R.id.textview_name);
			convertView.setTag(holder);
		}

		MemberData data = (MemberData) getItem(position);
		// Placeholder slots have null data, which leaves role 0 and imid 0.
		int role = 0;
		long imid = 0;
		if (data != null) {
			imid = data.getMemberId();
			role = data.getRole();
		}
		
		// Hides the optional views first because a recycled row may still show the state of the
		// item it displayed last.
		holder.icon.setVisibility(View.GONE);
		holder.inviteTag.setVisibility(View.GONE);
		holder.nameText.setVisibility(View.GONE);
		if (isOwner) {

			// Positions 0 and 1 are the owner's add and delete buttons and match the two nulls
			// that setItems inserted.
			if (position == 0) { // 加人
				holder.avatar.setImageResource(R.drawable.btn_group_add_selector);
				avatarLoader.cancelView(holder.avatar);

			} else if (position == 1) { // 删人
				holder.avatar.setImageResource(R.drawable.btn_group_delete_selector);
				avatarLoader.cancelView(holder.avatar);

			} else {
				// Role 1 shows the inviting tag and role 5 the deleting tag; any other role hides
				// the tag. MemberItemClickListener sets role 5 when it sends a removal.
				if (role == 1) { // 邀请中
					holder.inviteTag.setVisibility(View.VISIBLE);
					holder.inviteTag.setText(R.string.group_member_inviting);
				} else if (role == 5) { // 删除中
					holder.inviteTag.setVisibility(View.VISIBLE);
					holder.inviteTag.setText(R.string.group_member_deleting);
				} else {
					holder.inviteTag.setVisibility(View.GONE);
				}

				if (removable) {
					// The row matching getSelfImid gets no remove icon; the click listener
					// skips the same id.
					long lastimid = MessageInterface.getSelfImid();
					// 不可以删除自已
					if (imid != lastimid) {
						holder.icon.setVisibility(View.VISIBLE);
					}
				}

				// Member rows load the avatar by imid and show the nickname that UserInfoInterface
				// returns for it.
				avatarLoader.display(holder.avatar, imid);
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(UserInfoInterface.getUserNickname(imid));
			}
		} else {
			// Non-owners get a single add slot at position 0 and never a delete slot or remove
			// icons, whatever removable holds.
			if (position == 0) { // 加人
				holder.avatar.setImageResource(R.drawable.btn_group_add_selector);
				avatarLoader.cancelView(holder.avatar);

			} else {
				if (role == 1) { 
					holder.inviteTag.setVisibility(View.VISIBLE);
					holder.inviteTag.setText(R.string.group_member_inviting);
				} else if (role == 5) { 
					holder.inviteTag.setVisibility(View.VISIBLE);
					holder.inviteTag.setText(R.string.group_member_deleting);
				} else {
					holder.inviteTag.setVisibility(View.GONE);
				}

				avatarLoader.display(holder.avatar, imid);
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(UserInfoInterface.getUserNickname(imid));

			}

		}

		return convertView;

	}

}
