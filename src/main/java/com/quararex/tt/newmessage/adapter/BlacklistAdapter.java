/*
 * Lists blacklisted contacts, where each entry of data is a ChatMessage whose localId supplies the
 * name shown and the photo loaded through the FriendPicLoader. getView inflates a row only when no
 * recycled view is given, caches its subviews in a BlacklistItemHolder tag, and bindView fills it.
 * setItemActionListener must be called before any row is bound, because bindView uses the loader
 * without a null check.
 */
package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.list.BlacklistItemHolder;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter {
	
	private Context context;
	private List data;
	private LayoutInflater inflater;
	private FriendPicLoader itemActionListener;
		
	public BlacklistAdapter(Context context, List data) {
		super();
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void bindView(int position, BlacklistItemHolder viewHolder) {
		ChatMessage chatMessage = (ChatMessage) data.get(position);
		// A null entry returns before anything is set, so a recycled row keeps the previous
		// contact's name and photo.
		if (chatMessage == null) {
			return;
		}
		
		// Row height and title size are read from ListStyles on every bind.
		viewHolder.layout.setMinimumHeight((int) ListStyles.getListItemHeight());
		viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
		
		String displayName = UserInfoInterface.getUserNickname(chatMessage.localId);
		// The numeric id is used when no nickname exists: localId 12345 with an empty nickname
		// shows "12345".
		String title = TextUtils.isEmpty(displayName) ? String.valueOf(chatMessage.localId) : displayName;
		viewHolder.nameView.setText(title);
		// The unblock button is hidden on every row.
		viewHolder.unblackButton.setVisibility(View.GONE);
		itemActionListener.display(viewHolder.photoView, chatMessage.localId);
	}
	
	public ChatMessage getContact(int position) {
		// This returns null only when no list is set; an index outside the list goes to List.get
		// unchecked.
		return data == null ? null : (ChatMessage) data.get(position);
	}
		
	public void setItemActionListener(FriendPicLoader listener) {
		itemActionListener = listener;
	}
		
	/**
	 * The current list is cleared in place before being replaced by a different list, so any other holder of that list
	 * sees it empty. The new list is always stored.
	 */
	public void setData(List datas){
		if(this.data != null && this.data != datas){
			this.data.clear();
			this.data = null;
		}
		this.data = datas;
	}
	
	@Override
	public int getCount() {
		// A missing list counts as empty, so the list view shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlacklistItemHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makefriend_backlist_item, null);
			viewHolder = new BlacklistItemHolder();
			
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_whole);
			viewHolder.photoView = (ImageView) convertView.findViewById(R.id.imageview_photo);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.textview_blacklist_item_nickname);
			viewHolder.unblackButton = (Button) convertView.findViewById(R.id.btn_unblack);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (BlacklistItemHolder) convertView.getTag();
		}
		bindView(position, viewHolder);		
		return convertView;
	}




}
