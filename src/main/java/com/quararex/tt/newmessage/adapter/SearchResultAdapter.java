package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.ui.TTMsgSelectFriend;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

import java.util.List;

/**
 * The friends a search found (ChatMessage records). setData replaces the results; null empties
 * the list.
 */
public class SearchResultAdapter extends BaseAdapter {
	private final Context context;
	private List results;
	private FriendPicLoader avatarLoader;
	private boolean feedBack;
	private boolean selectable = true;

	public SearchResultAdapter(Context context, List results) {
		this.context = context;
		this.results = results;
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

	public void setData(List results) {
		this.results = results;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		ChatMessage user = (ChatMessage) results.get(position);
		return user == null ? 0 : user.localId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendRowView row = convertView instanceof FriendRowView ? (FriendRowView) convertView
				: new FriendRowView(context);
		ChatMessage user = (ChatMessage) results.get(position);
		long id = getItemId(position);
		row.nameView.setText(user == null ? "" : user.displayName);
		if (avatarLoader != null && id != 0) {
			avatarLoader.display(row.avatarView, id);
		} else {
			row.avatarView.setImageResource(R.drawable.default_contact_icon);
		}
		if (selectable) {
			Long key = Long.valueOf(id);
			boolean checked = feedBack
					? TTMsgSelectFriend.feedbackIds != null && TTMsgSelectFriend.feedbackIds.contains(key)
					: TTMsgSelectFriend.selectedIds != null && TTMsgSelectFriend.selectedIds.contains(key);
			row.checkBox.setVisibility(View.VISIBLE);
			row.checkBox.setChecked(checked);
		} else {
			row.checkBox.setVisibility(View.GONE);
		}
		return row;
	}
}
