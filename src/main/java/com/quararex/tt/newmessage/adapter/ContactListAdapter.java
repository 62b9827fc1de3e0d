package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.ui.TTMsgSelectFriend;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

import java.util.List;

/**
 * The friends to pick from (ContactItem rows). When selectable, a row is checked while its id is
 * in TTMsgSelectFriend.selectedIds, or in feedbackIds in feedback mode.
 */
public class ContactListAdapter extends BaseAdapter {
	private final Context context;
	private final List friends;
	private final List checkedItems;
	private FriendPicLoader avatarLoader;
	private boolean feedBack;
	private boolean selectable = true;
	private boolean showIndex = true;

	public ContactListAdapter(Context context, List friends, List checkedItems) {
		this.context = context;
		this.friends = friends;
		this.checkedItems = checkedItems;
	}

	public void setAvatarLoader(FriendPicLoader loader) {
		this.avatarLoader = loader;
	}

	public void setFeedBack(boolean feedBack) {
		this.feedBack = feedBack;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setShowIndex(boolean showIndex) {
		this.showIndex = showIndex;
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		ContactItem item = (ContactItem) friends.get(position);
		return item.contact == null ? 0 : item.contact.localId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendRowView row = convertView instanceof FriendRowView ? (FriendRowView) convertView
				: new FriendRowView(context);
		ContactItem item = (ContactItem) friends.get(position);
		long id = getItemId(position);
		row.nameView.setText(item.getDisplayName());
		if (avatarLoader != null && id != 0) {
			avatarLoader.display(row.avatarView, id);
		} else {
			row.avatarView.setImageResource(R.drawable.default_contact_icon);
		}
		if (selectable) {
			row.checkBox.setVisibility(View.VISIBLE);
			row.checkBox.setChecked(isChecked(id));
		} else {
			row.checkBox.setVisibility(View.GONE);
		}
		return row;
	}

	private boolean isChecked(long id) {
		Long key = Long.valueOf(id);
		if (feedBack) {
			return TTMsgSelectFriend.feedbackIds != null && TTMsgSelectFriend.feedbackIds.contains(key);
		}
		return (TTMsgSelectFriend.selectedIds != null && TTMsgSelectFriend.selectedIds.contains(key))
				|| (checkedItems != null && checkedItems.contains(key));
	}
}
