/*
 * Holds the layout, title, body and arrow views of one IP dialing row so IpDialListAdapter can
 * reuse recycled rows.
 */
package com.quararex.tt.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class IpDialViewHolder
{
	public RelativeLayout layout;
	public TextView titleView;
	public TextView bodyView;
	public ImageView moreView;
}
