/*
 * Shows call-log session records as a checkable list for the multi-select call-log screen. The
 * selection set is the one obtained from the hosting MultiCalllog, so ticks made through
 * MultiCalllogCheckListener and the activity share state, and getView re-reads that set on every
 * bind. Each row resolves its number to a name, a contact photo and a friend status through
 * DataCenter.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.SessionRecord;
import com.quararex.tt.ui.MultiCalllog;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.TimeFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MultiCalllogAdapter extends BaseAdapter {
	Context context;	
	private LayoutInflater inflater;
	protected ContactPhotoLoader photoLoader;
	
	ArrayList items;
	private String myNumber ;
	/**
	 * The constructor replaces this with the set returned by the hosting MultiCalllog.
	 */
	public Set selectedSet = new HashSet();

	/**
	 * context must be a MultiCalllog, since it is cast to read the selection set. The own number
	 * is read once here, so a later change to it is not seen by this adapter.
	 */
	public MultiCalllogAdapter(Context context, ArrayList items) {
		this.context = context;
		myNumber = AppPreferences.getInstance().getOwnNumber(this.context);
		inflater = LayoutInflater.from(context);
		this.items = items;
		selectedSet = ((MultiCalllog) this.context).getSelectedSet();
	    this.photoLoader = new ContactPhotoLoader(context, R.drawable.default_contact_icon);		
	}

	/**
	 * These loader calls do nothing when no photo loader exists.
	 */
	public void stopLoading() {
		if (photoLoader != null)
			photoLoader.stop();
	}

	public void resumeLoading() {
		if (photoLoader != null) 
			photoLoader.resume();
	}
	
	public void pauseLoading() {
		if (photoLoader != null)
			photoLoader.pause();
	}	

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MultiCalllogViewHolder ViewHolder;
		View itemView;

		if (convertView != null) {
			itemView = convertView;
			ViewHolder = (MultiCalllogViewHolder) itemView.getTag();
		} else {
			itemView = inflater.inflate(R.layout.calldetail_list_item_tt, null);
			ViewHolder = new MultiCalllogViewHolder(this);
			ViewHolder.wholeItem = (LinearLayout) itemView.findViewById(R.id.calllog_list_item_whole);
			ViewHolder.timeView = (TextView) itemView.findViewById(R.id.textview_calllog_time);
			ViewHolder.durationView = (TextView) itemView.findViewById(R.id.textview_calllog_duration);
			ViewHolder.numberView = (TextView) itemView.findViewById(R.id.textview_calllog_number);
			ViewHolder.nameView = (TextView) itemView.findViewById(R.id.textview_calllog_name);
			ViewHolder.iconView = (ImageView) itemView.findViewById(R.id.imageview_calllog_icon);
			ViewHolder.statusView = (ImageView) itemView.findViewById(R.id.imageview_calllog_status);
			ViewHolder.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_select);

			itemView.setTag(ViewHolder);	
		}
		// The background depends on position: the first row is top, the last row is bottom and the
		// rest are middle. With a single row, position 0 matches first, so it gets the top
		// background.
		if (position == 0) {
			ViewHolder.wholeItem.setBackgroundResource(R.drawable.setting_item_top_selector);
		} else if (position == (items.size() - 1)) {
			ViewHolder.wholeItem.setBackgroundResource(R.drawable.setting_item_bottom_selector);
		} else {
			ViewHolder.wholeItem.setBackgroundResource(R.drawable.setting_item_mid_selector);
		}

		String number = String.valueOf(((SessionRecord) items.get(position)).key);
		ViewHolder.numberView.setText(number);	

		String name = DataCenter.getNameByTelephone(((SessionRecord) items.get(position)).key);
		// The user's own number is labelled as me, and its checkbox is disabled so it cannot be
		// ticked by tapping.
		if (number.equals(myNumber)) {
			name = context.getResources().getString(R.string.calllog_me);
			ViewHolder.checkBox.setEnabled(false);
		} else {
			ViewHolder.checkBox.setEnabled(true);
		}
		// A null or empty lookup result falls back to the unknown-number text; the own-number
		// label is already non-empty by this point.
		if (name == null || "".equals(name)) {
			name = context.getResources().getString(R.string.calllog_list_unknownnumberTT);
		}
		ViewHolder.nameView.setText(name+":");
		
		int duration = ((SessionRecord)items.get(position)).retryCount;
		ViewHolder.durationView.setText(TimeFormatter.formatDuration(context, duration));

		String time = String.valueOf(((SessionRecord) items.get(position)).lastTime);
		ViewHolder.timeView.setText(TimeFormatter.formatTime(time, null));

		// The contact looked up from the key is used without a null check. Custom users get a
		// fixed icon; the others load a photo, keyed by the first phone label when one exists.
		ContactInfo3 contactInfo = DataCenter.getContactByTelephone(DataUtil.longToString(((SessionRecord)items.get(position)).getKey()));
		if (CustomUserList.isCustomUserById(contactInfo.getContactId())) {
			ViewHolder.iconView.setImageResource(CustomUserList.getCustomResId((long)contactInfo.getContactId()));
		} else {
			if(contactInfo.phones != null && contactInfo.phones.size() > 0){
				photoLoader.loadPhoto(ViewHolder.iconView, contactInfo.getPhotoId(), ((NamedEntry) contactInfo.phones.get(0)).label);
			} else {
				photoLoader.loadPhoto(ViewHolder.iconView, contactInfo.getPhotoId());
			}
		}

		// Friend index 1 shows the online icon, 2 shows the offline icon, and any other value
		// shows the no-status icon.
		switch (DataCenter.getFriendIndexByTelephone(number)) {
		case 1:
			ViewHolder.statusView.setImageResource(R.drawable.ic_online);
			break;
		case 2:
			ViewHolder.statusView.setImageResource(R.drawable.ic_offline);
			break;
		default:
			ViewHolder.statusView.setImageResource(R.drawable.pic_state_none);
			break;
		}
		// The tick is set from the selection set on every bind, because the views are recycled.
		ViewHolder.checkBox.setChecked(selectedSet.contains(items.get(position)));
		// A new listener on each bind carries the current position, so a recycled checkbox toggles
		// the record it now shows.
		ViewHolder.checkBox.setOnClickListener(new MultiCalllogCheckListener(this, position));
		
		return itemView;
	}

}
