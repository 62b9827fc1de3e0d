/*
 * Binds ContactInfo3 entries to quick_number_list_item rows that show an icon, a display name and
 * a friend-status image. getView creates or reuses a QuickNumberSelectViewHolder through the row
 * tag and passes it to bindView. bindView sets every field on each call, so a recycled row never
 * shows the previous contact's data. The caller supplies the photo loader.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppLogger;

import java.util.Vector;

public class QuickNumberSelectAdapter extends ItemListAdapter{	
	
	/*
	 * 保存联系人列表
	 */
	public Vector contacts;				
	
	public QuickNumberSelectAdapter(ContactPhotoLoader photoLoader,Context context,Vector contacts,boolean showStatus) {
		super(context, contacts);
		this.context = context;
		this.contacts = contacts;
		this.photoLoader = photoLoader;
	}


	private void bindView(int position , QuickNumberSelectViewHolder holder) { 
		ContactInfo3 info = (ContactInfo3)items.get(position);
		AppLogger.debug("ContactSelectAdapter", "position is "+position+" id is"+info.getContactId());
		

		// Custom users take a fixed resource from CustomUserList and skip the photo loader.
		// Everyone else is loaded by photo id, together with the first phone's label when a phone
		// exists.
		if (CustomUserList.isCustomUserById(info.getContactId())) {
			holder.icon.setImageResource(CustomUserList
					.getCustomResId(info.getContactId()));
		} else {
			if (info.phones != null && info.phones.size() > 0) {
				photoLoader.loadPhoto(holder.icon, info.getPhotoId(), 
						((NamedEntry) info.phones.get(0)).label);
			} else {
				photoLoader.loadPhoto(holder.icon, info.getPhotoId());
			}
		}
        
		holder.name.setText(info.getDisplayName());
		
		
		// Status 1 shows the online image, 2 the offline image, and any other value, such as 0,
		// the pic_state_none image, so every row gets an image.
		int status = DataCenter.getFriendStatusByContactId(info.contactId);
		switch (status) {
		case 1:
			holder.status.setImageResource(R.drawable.ic_online);
			break;
		case 2:
			holder.status.setImageResource(R.drawable.ic_offline);
			break;
		default:
			holder.status
					.setImageResource(R.drawable.pic_state_none);
			break;
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		QuickNumberSelectViewHolder holder;
		
		// Reuses the holder stored in the tag; only new rows are inflated and have their views
		// looked up.
		if (convertView != null) {
			holder = (QuickNumberSelectViewHolder)convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.quick_number_list_item, null);
			holder = new QuickNumberSelectViewHolder(this);
			holder.icon = (ImageView)convertView.findViewById(R.id.imageview_quick_number_icon);
			holder.name = (TextView)convertView.findViewById(R.id.textview_quick_number_name);
			holder.status = (ImageView)convertView.findViewById(R.id.imageview_quick_number_status);
			
			convertView.setTag(holder);
		}
		bindView(position,holder);
		return convertView;
	}
}
