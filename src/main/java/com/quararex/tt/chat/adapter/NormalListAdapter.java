/*
 * Adapter for ChatMessageRecord rows, each showing an avatar and a name chosen by the record's
 * msgType. Type 0 is shown as a person, type 1 as a group, and any other type gets a default icon
 * and no name. Rows reuse views through NormalListHolder tags. setItems and setSelectListener must
 * both run before getView, which dereferences each.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;

import java.util.List;

public class NormalListAdapter extends BaseAdapter {

	protected Context context;

	protected List items;

	protected FriendPicLoader selectListener;

	protected LayoutInflater inflater;

	public NormalListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	private void bindAvatar(ChatMessageRecord data, NormalListHolder holder) {
		long id = data.getFromId();
		if (data.getMsgType() == 0) {
			selectListener.display(holder.avatarView, id);
		} else if (data.getMsgType() == 1) {
			AvatarHelper.displayAvatar(holder.avatarView, id);
		} else {
			// The avatar is reset here because the view may come from a reused row still showing
			// an older picture. selectListener.cancelView is then called on that same view.
			holder.avatarView.setImageResource(R.drawable.default_contact_icon);

			selectListener.cancelView(holder.avatarView);
		}
	}

	private void bindName(ChatMessageRecord data, NormalListHolder holder) {
		long id = data.getFromId();
		String name = null;

		if (data.getMsgType() == 0) {
			name = ChatTextFormatter.getUserName(id);
		} else if (data.getMsgType() == 1) {
			name = ChatTextFormatter.getGroupName(id);
		}

		holder.nameView.setText(name);
		// The badge is chosen regardless of msgType. Id 10000 gets ic_tt_v, otherwise a pending
		// user info gets ic_public_cert. Otherwise all drawables are cleared, so a reused row
		// drops any earlier badge.
		if (id == 10000L) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tt_v, 0, 0, 0);
		} else if (UserInfoInterface.getUserInfo(id).isPending()) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_public_cert, 0, 0, 0);
		} else {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public void setSelectListener(FriendPicLoader selectListener) {
		this.selectListener = selectListener;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NormalListHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_select_normal_item, parent, false);
			holder = new NormalListHolder(this);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
			convertView.setTag(holder);
		} else {
			holder = (NormalListHolder) convertView.getTag();
		}

		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

		// Every item must be a ChatMessageRecord; the cast fails on any other element.
		ChatMessageRecord data = (ChatMessageRecord) items.get(position);

		bindAvatar(data, holder);

		bindName(data, holder);

		return convertView;
	}

}
