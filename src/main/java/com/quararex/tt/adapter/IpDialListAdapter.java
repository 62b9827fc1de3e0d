/*
 * Shows IP dialing settings as title and body rows, each taken from a StringPair in the given
 * list. Row 0 always shows the more-arrow and black text. The other rows hide the arrow and turn
 * black or gray according to the static IpDialSettingActivity.USABLE flag, which is read at bind
 * time. The owner must therefore redraw the list after changing that flag. getItem and getItemId
 * return fixed values.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.StringPair;
import com.quararex.tt.ui.IpDialSettingActivity;

import java.util.List;

public class IpDialListAdapter extends BaseAdapter
{
	private List items = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	
	public IpDialListAdapter(Context context, List items)
	{
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The colors are read from resources on each bind, so the context must stay valid while rows
	 * are drawn.
	 */
	private void setGrayText(IpDialViewHolder holder){
		holder.titleView.setTextColor(context.getResources().getColor(R.color.grayblack));
		holder.bodyView.setTextColor(context.getResources().getColor(R.color.grayblack));
	}
	private void setBlackText(IpDialViewHolder holder){
		holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
		holder.bodyView.setTextColor(context.getResources().getColor(R.color.black));
	}

	/**
	 * The list is not redrawn here; the caller has to notify the adapter after swapping items.
	 */
	public void setItems(List items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		// items must not be null, since the size is read without a check.
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IpDialViewHolder holder = null;
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.ipcall_main_list, null);
			holder = new IpDialViewHolder();
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout_id);
			holder.titleView = (TextView) convertView.findViewById(R.id.ipcall_title);
			holder.bodyView = (TextView) convertView.findViewById(R.id.ipcall_body);
			holder.moreView = (ImageView) convertView.findViewById(R.id.ipcall_list_item_more);
			convertView.setTag(holder);
		}
		else
		{
			holder = (IpDialViewHolder) convertView.getTag();
		}
		
		holder.titleView.setText(((StringPair)this.items.get(position)).first);
		holder.bodyView.setText(((StringPair)this.items.get(position)).second);

		// With USABLE false, row 0 shows black text and the arrow, while rows 1 and up show gray
		// text without it.
		if (position == 0){
			holder.moreView.setVisibility(View.VISIBLE);
			setBlackText(holder);
		}else {
			holder.moreView.setVisibility(View.GONE);
			if (IpDialSettingActivity.USABLE){
				setBlackText(holder);
			}else{
				setGrayText(holder);
			}
		}

		return convertView;
	}
}
