/*
 * Backs a two-level list of provinces and their cities by reading ProfileAreaSelActivity's
 * getProvinces() and getCities() on every call, so changes to those lists show after the list view
 * is notified. Entry i of getCities() must be the List of cities for province i, so the two lists
 * must stay index-aligned. Group and child rows inflate different layouts and cache their subviews
 * in an AreaViewHolder stored as the view tag.
 */
package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.uifriend.ProfileAreaSelActivity;
import com.quararex.tt.util.AppLogger;

import java.util.List;

/**
 * 省市分级列表的适配器
 * 
 *
 */
public class AreaExpandableListAdapter extends BaseExpandableListAdapter {
	
	private String tag = "AreaExpandableListAdapter";	

	
	private LayoutInflater inflater;
	private ProfileAreaSelActivity activity;
	
	public AreaExpandableListAdapter(ProfileAreaSelActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		AppLogger.debug(tag, "onPause groupPosition = " + groupPosition + ", childPosition = " + childPosition);
		// The city list for a group is cast from a raw element, so each getCities() entry must be
		// a List.
		return ((List) activity.getCities().get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		AppLogger.debug(tag, "getChildId groupPosition = " + groupPosition + ", childPosition = " + childPosition);
		// Child ids are just positions, so they repeat across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		AreaViewHolder holder;

		if (convertView == null) {
			holder = new AreaViewHolder(this);
			// The row is inflated with a null parent, so layout params from the item's root
			// element are not applied.
			convertView = inflater.inflate(R.layout.area_select_city_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.area_select_city_name);
			
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}
		
		// Each city is cast to String, so the inner lists must hold strings.
		String city = (String) ((List) activity.getCities().get(groupPosition)).get(childPosition);
		holder.nameView.setText(city);

		return convertView;	
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		AppLogger.debug(tag, "getChildrenCount groupPosition = " + groupPosition);
		return ((List) activity.getCities().get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		AppLogger.debug(tag, "getGroup groupPosition = " + groupPosition);
		return activity.getProvinces().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		AppLogger.debug(tag, "getGroupCount");
		return activity.getProvinces().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		AppLogger.debug(tag, "getGroupId groupPosition = " + groupPosition);
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		AreaViewHolder holder;
		
		if (convertView == null) {
			holder = new AreaViewHolder(this);
			convertView = inflater.inflate(R.layout.area_select_province_item, null);
			holder.indicator = (ImageView) convertView.findViewById(R.id.area_select_province_indicator);
			holder.nameView = (TextView) convertView.findViewById(R.id.area_select_province_name);		
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}
		
		// 更改展开图标
		if (isExpanded) {
			// The indicator shows sub_menu_down while the group is expanded and sub_menu
			// otherwise. It is set on every bind, so recycled rows get the right icon.
			holder.indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.sub_menu_down));
		} else {
			holder.indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.sub_menu));
		}
		
		String province = (String) activity.getProvinces().get(groupPosition);
		holder.nameView.setText(province);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		AppLogger.debug(tag, "hasStableIds");
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		AppLogger.debug(tag, "onPause");
		return true;
	}

}
