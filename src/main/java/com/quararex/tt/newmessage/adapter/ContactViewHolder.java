/*
 * Caches the subviews of one contact row of MakeFriendListAdapter together with the owning
 * adapter. SelectClickListener holds one of these so it can toggle the row's checkBox on
 * selection.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ContactViewHolder {
	public RelativeLayout container;
	public CheckBox checkBox;
	public ImageView wifiView;
	public ImageView photoView;
	public TextView titleView;
	public TextView subtitleView;
	View itemView;
	TextView leftText;
	TextView rightText;
	
	final MakeFriendListAdapter owner;

	ContactViewHolder(MakeFriendListAdapter makeFriendListAdapter) {
		owner = makeFriendListAdapter;
	}
}
