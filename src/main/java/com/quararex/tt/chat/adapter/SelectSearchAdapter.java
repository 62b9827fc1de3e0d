/*
 * Adapter for user search results in the friend picker. Each UserSearchResult row gets a selection
 * checkbox, an avatar, a nickname and an optional match description. Views are reused through
 * SelectSearchHolder tags, and bindSearchRow fills one row from one result.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.chat.ui.SelectCreateActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.UserSearchResult;
import com.quararex.tt.util.ListStyles;

import java.util.List;

public class SelectSearchAdapter extends BaseAdapter {

	protected Context context;

	protected LayoutInflater inflater;

	protected List items;

	protected FriendPicLoader selectListener;

	public SelectSearchAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setSelectListener(FriendPicLoader selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * Must run before the adapter is used, because getCount reads the list directly.
	 */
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
		SelectSearchHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_select_friend_child_searchitem, parent, false);
			holder = new SelectSearchHolder(this);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_icon);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.textview_nickname);
			holder.descView = (TextView) convertView.findViewById(R.id.textview_des);
			convertView.setTag(holder);
		} else {
			holder = (SelectSearchHolder) convertView.getTag();
		}

		// Both text sizes are reapplied on every bind; the description uses the sub-title
		// dimension.
		holder.nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

		holder.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));

		UserSearchResult result = (UserSearchResult) items.get(position);

		bindSearchRow(holder, result);

		return convertView;
	}

	private void bindSearchRow(SelectSearchHolder holder, UserSearchResult result) {
		// Ticked when SelectCreateActivity.selectedUids holds the result's userId, and cleared
		// otherwise so reused rows lose an old tick.
		if (SelectCreateActivity.selectedUids.contains(result.userId)) {
			holder.selectBox.setChecked(true);
		} else {
			holder.selectBox.setChecked(false);
		}

		selectListener.display(holder.avatarView, result.userId);
		// When hasSameDisplayText is true, the display name is shown with the range matchStart to
		// matchEnd highlighted and the description row is hidden. Otherwise the name is shown
		// plain and the description shows formatMatch of the match type, text and range.
		if (result.hasSameDisplayText()) {
			holder.nicknameView.setText(ChatTextFormatter.highlightText(result.displayName, result.matchStart, result.matchEnd));
			holder.descView.setVisibility(View.GONE);
		} else {
			holder.nicknameView.setText(result.displayName);
			holder.descView.setVisibility(View.VISIBLE);
			holder.descView.setText(ChatTextFormatter.formatMatch(result.matchType, result.matchedText, result.matchStart, result.matchEnd));
		}
	}

}
