/*
 * Lists contact groups with a checkbox each, in the order of the given id list. Each row looks its
 * id up in the group map to get a name, and checks the box when the id appears in the checked
 * list. All three collections are held by reference, so changes made by the owner show once the
 * list is redrawn. The item id is the group id itself, and getItem returns null.
 */
package com.quararex.tt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.groupcontact.GroupActivity;
import com.quararex.tt.groupcontact.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupListAdapter extends BaseAdapter
{
	private HashMap groupMap;
	private ArrayList groupIds;
	private ArrayList checkedIds;
	private LayoutInflater inflater;
	private GroupActivity activity;

	public GroupListAdapter(ArrayList group_ids, HashMap group_map, ArrayList checked_ids,
			GroupActivity groupActivity)
	{
		groupIds = group_ids;
		groupMap = group_map;
		checkedIds = checked_ids;
		activity = groupActivity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount()
	{
		return groupIds.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are stored as Integer objects and unboxed here, giving each group a stable id.
		return ((Integer) groupIds.get(position)).intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GroupViewHolder holder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.group_activity_item, null);
			holder = new GroupViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.group_name_tv);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.group_check_box);

			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupViewHolder) convertView.getTag();
		}

		int groupId = ((Integer) groupIds.get(position)).intValue();
		// The int id is autoboxed for the lookup, so the map's keys must be Integer values for a
		// match.
		GroupInfo info = (GroupInfo) groupMap.get(groupId);
		// A group missing from the map shows with an empty name.
		String name = info == null ? "" : info.name;
		holder.nameView.setText(name);
		// The autoboxed id is compared by value against the checked list's Integer elements.
		if (checkedIds.contains(groupId))
		{
			holder.checkBox.setChecked(true);
		}
		else
		{
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

}
