/*
 * Feeds a two-level province and city list from the owning area selection activity: provinces are
 * the groups, and each group's children are the entry of getCityNamesByProvince at the same index,
 * which must line up with getProvinceNames. The activity's lists are read on every call and
 * nothing is cached, so their current contents show whenever the list rebinds. Group and child
 * rows share AreaViewHolder but use separate layouts.
 */
package com.quararex.tt.friend.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.AreaSelActivity;
import com.quararex.tt.util.AppLogger;

import java.util.List;

public class AreaListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private AreaSelActivity mCtx;
	private String tag = "AreaExpandableListAdapter";

	public AreaListAdapter(AreaSelActivity ctx) {
		mCtx = ctx;
		mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		AppLogger.debug(tag, "onPause groupPosition = " + groupPosition + ", childPosition = " + childPosition);
		// Assumes entry groupPosition of getCityNamesByProvince is a List of city names.
		return ((List) mCtx.getCityNamesByProvince().get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		AppLogger.debug(tag, "getChildId groupPosition = " + groupPosition + ", childPosition = " + childPosition);
		// Child ids are only unique within a group, e.g. the first city of every province has id
		// 0, and hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// Child rows inflate area_select_city_item and set only nameView, leaving indicatorView
		// null in their holders.
		AreaViewHolder mAreaHolder = null;
		String area_name = "";
		if (convertView == null) {
			mAreaHolder = new AreaViewHolder(this);
			convertView = mInflater.inflate(R.layout.area_select_city_item, null);
			mAreaHolder.nameView = (TextView) convertView.findViewById(R.id.area_select_city_name);
			convertView.setTag(mAreaHolder);
		} else {
			mAreaHolder = (AreaViewHolder) convertView.getTag();
		}

		area_name = (String) ((List) mCtx.getCityNamesByProvince().get(groupPosition)).get(childPosition);

		mAreaHolder.nameView.setText(area_name);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		AppLogger.debug(tag, "getChildrenCount groupPosition = " + groupPosition);
		return ((List) mCtx.getCityNamesByProvince().get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		AppLogger.debug(tag, "getGroup groupPosition = " + groupPosition);
		return mCtx.getProvinceNames().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		AppLogger.debug(tag, "getGroupCount");
		return mCtx.getProvinceNames().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		AppLogger.debug(tag, "getGroupId groupPosition = " + groupPosition);
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Group holders also bind indicatorView, which is read below; a holder made for a child
		// row would have it null.
		AreaViewHolder mAreaHolder = null;
		String area_name = "";
		if (convertView == null) {
			mAreaHolder = new AreaViewHolder(this);
			convertView = mInflater.inflate(R.layout.area_select_province_item, null);
			mAreaHolder.indicatorView = (ImageView) convertView.findViewById(R.id.area_select_province_indicator);
			mAreaHolder.nameView = (TextView) convertView.findViewById(R.id.area_select_province_name);
			convertView.setTag(mAreaHolder);
		} else {
			mAreaHolder = (AreaViewHolder) convertView.getTag();
		}

		// The arrow is chosen again on every bind because a recycled group row may come from a
		// group in the other state.
		if (isExpanded) {
			mAreaHolder.indicatorView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.sub_menu_down));
		} else {
			mAreaHolder.indicatorView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.sub_menu));
		}

		area_name = (String) mCtx.getProvinceNames().get(groupPosition);

		mAreaHolder.nameView.setText(area_name);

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
		// Every city row can be selected, so the list reports child clicks.
		return true;
	}

}
