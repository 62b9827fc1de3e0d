/*
 * Binds a list of CallEntry objects to call_list_item rows, reusing each row's views through a
 * CallListItemHolder stored in its tag. For each entry the avatar comes either from
 * CustomUserList's built-in resource or from the FriendPicLoader, keyed by the user's imid. The
 * presence dot comes from DataCenter's friend index for the number, and the title comes from
 * resolveName. A null entry turns the row into a 'more' row by hiding its layout and showing
 * moreView.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

import java.util.ArrayList;

public class CallListAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	protected FriendPicLoader avatarLoader;
	
	public CallListAdapter(Context context, ArrayList items, FriendPicLoader loader){
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		avatarLoader = loader;
	}

	private String resolveName(String number)
	{
	    // Turns a number into a display name. A number whose long form is 0, or that maps to imid
	    // 0, shows the unknown-number text. Otherwise the nickname is used, or, when it is null or
	    // empty, a string formatted with the imid.
	    String name = "";
		long id = DataUtil.phoneNumberToLong(number);
		if(id !=0){
			long imid = UserInfoInterface.getUserImid(id);
			if(imid!=0){
				name = UserInfoInterface.getUserNickname(imid);
				if (null == name || name.length() <= 0) {
					name = context.getResources().getString(R.string.single_call_imid, imid);
				}
			}else{
				name = context.getResources().getString(R.string.calllog_list_unknownnumber);
			}
		}else{
			name = context.getResources().getString(R.string.calllog_list_unknownnumber);
		}
	    return name;
	}
	
	/**
	 * Only swaps the reference; the previous list is left untouched, unlike
	 * CallDetailAdapter.setItems.
	 */
	public void setItems(ArrayList items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		CallListItemHolder holder;
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (CallListItemHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.call_list_item, null);
			holder = new CallListItemHolder(this);
			holder.layout = (LinearLayout) view.findViewById(R.id.call_list_item);
			holder.iconView = (ImageView) view.findViewById(R.id.imageview_contact_icon);
			holder.statusView = (ImageView) view.findViewById(R.id.imageview_contact_status);
			holder.nameView = (TextView) view.findViewById(R.id.textview_contact_name);
			holder.callingStatus = (TextView) view.findViewById(R.id.textview_calling_status);
			holder.moreView = (TextView) view.findViewById(R.id.textview_call_more);
			view.setTag(holder);
		}
		
		// With a null or empty list the view is returned as it came, so a recycled row keeps its
		// earlier content.
		if (items != null && items.size() > 0) {
			if (items.size() > pos && items.get(pos) != null) {
				CallEntry ce = (CallEntry) items.get(pos);
				holder.layout.setVisibility(View.VISIBLE);
				holder.moreView.setVisibility(View.GONE);
				holder.layout.setBackgroundResource(R.drawable.grey_background);
				DataCenter.getContactByContactId(ce.contactId);
				// Custom users get a fixed drawable; all others go through avatarLoader, with the
				// imid looked up from the number.
				if(CustomUserList.isCustomUserById(ce.contactId))
				{
					holder.iconView.setImageResource(CustomUserList.getCustomResId(ce.contactId));
				}
				else
				{
					long id = DataUtil.phoneNumberToLong(ce.number);
					long imid = UserInfoInterface.getUserImid(id);
					avatarLoader.display(holder.iconView, imid);
				}
				
				// Friend index 1 shows the online image, 2 the offline image, anything else the
				// no-state image.
				switch (DataCenter.getFriendIndexByTelephone(ce.number)) {
				case 1: 
					holder.statusView.setImageResource(R.drawable.ic_online);
					break;
				case 2: 
					holder.statusView.setImageResource(R.drawable.ic_offline);
					break;
				default:
					holder.statusView.setImageResource(R.drawable.pic_state_none);
					break;
				}
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(resolveName(ce.number));
				holder.callingStatus.setText(ce.statusText);
			} else {
				holder.layout.setVisibility(View.GONE);
				holder.moreView.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

}
