/*
 * List adapter showing each GroupData in items as a row with group avatar and group name. Row
 * views are reused through a GroupListHolder stored as the view's tag. setItems stores the list as
 * given and must run before the adapter is used, because getCount reads items directly.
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
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	protected Context context;

	protected LayoutInflater inflater;

	protected List items;

	protected FriendPicLoader selectListener;

	public GroupListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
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
		// Row ids are positions, so they shift whenever items change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupListHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_group_list_item, parent, false);
			holder = new GroupListHolder(this);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupListHolder) convertView.getTag();
		}

		// Text size is set on every bind, not only at inflation, so reused rows pick up the
		// current adjusted size.
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

		GroupData data = (GroupData) items.get(position);

		AvatarHelper.displayAvatar(holder.avatarView, data.getGroupId());

		// Fully qualified because the name binder lives in another class with this same simple
		// name.
		com.quararex.tt.mainfriend.adapter.GroupListAdapter.bindGroupName(context, holder.nameView, data);

		return convertView;
	}

}
