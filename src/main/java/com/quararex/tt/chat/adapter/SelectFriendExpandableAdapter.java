/*
 * Two-level adapter for picking friends. groups holds the header values, and childrenByGroup maps
 * each header to its list of ContactItem rows. Every child lookup goes through
 * childrenByGroup.get(groups.get(groupPosition)), so each header needs a non-null list in the map.
 * Child rows show avatar and name for the contact's localId and tick their checkbox when
 * SelectCreateActivity.selectedUids holds that id.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ui.SelectCreateActivity;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;

import java.util.List;
import java.util.Map;

public class SelectFriendExpandableAdapter extends BaseExpandableListAdapter {

	protected Context context;

	protected List groups;

	protected Map childrenByGroup;

	protected LayoutInflater inflater;

	protected FriendPicLoader selectListener;

	public SelectFriendExpandableAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setSelectListener(FriendPicLoader selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * Both structures are stored as given, not copied, so later changes to them show up on the
	 * next bind.
	 */
	public void setGroupData(List groups, Map childrenByGroup) {
		this.groups = groups;
		this.childrenByGroup = childrenByGroup;
	}

	public Object getChild(int groupPosition, int childPosition) {
		List children;
		// Example: groups ["A", "B"] with map {"B": [c1, c2]} makes getChild(1, 0) return c1.
		children = (List) childrenByGroup.get(groups.get(groupPosition));
		return children.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		SelectFriendChildHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_select_friend_child_item, parent, false);
			holder = new SelectFriendChildHolder(this);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);

			holder.selectBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);

			convertView.setTag(holder);
		} else {
			holder = (SelectFriendChildHolder) convertView.getTag();
		}

		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

		List children;
		children = (List) childrenByGroup.get(groups.get(groupPosition));

		ContactItem item = (ContactItem) children.get(childPosition);

		// The contact's localId serves as the uid for avatar, name and selection alike.
		long uid = item.contact.localId;

		selectListener.display(holder.avatarView, uid);

		String name = ChatTextFormatter.getUserName(uid);
		holder.nameView.setText(name);

		// The checkbox is set both ways because a reused row may still show an earlier tick.
		if (SelectCreateActivity.selectedUids.contains(uid)) {
			holder.selectBox.setChecked(true);
		} else {
			holder.selectBox.setChecked(false);
		}

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		List children;
		children = (List) childrenByGroup.get(groups.get(groupPosition));
		return children.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.chat_select_friend_group_item, parent, false);
		}
		((TextView) view).setText((CharSequence) groups.get(groupPosition));
		return view;
	}

	/**
	 * Ids are positions, so they are not stable across data changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child is selectable, so the list delivers child clicks for all rows.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
