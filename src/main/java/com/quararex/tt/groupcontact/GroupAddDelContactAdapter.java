package com.quararex.tt.groupcontact;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.util.ListStyles;

import java.util.HashMap;

class GroupAddDelContactAdapter extends BaseAdapter {

    final GroupAddDelContactActivity activity;
    
    private HashMap nameMap = new HashMap();
    private int selectedCount = 0;

    public GroupAddDelContactAdapter(GroupAddDelContactActivity groupaddcontactactivity) {
        activity = groupaddcontactactivity;
        inflater = LayoutInflater.from(activity);
    }
    
    /**
     * Custom users get the fixed tt_image avatar. Other contacts load their photo through the
     * activity's photoLoader, which is also given the label of the first phone entry when the
     * contact has any phones. The position argument i is not read here.
     */
    private void bindItem(int i, int contactId, ContactViewHolder viewHolder)
    {
    	//联系状态处理
    	ContactInfo3 contact = DataCenter.getContactByContactId(contactId);
    	if(CustomUserList.isCustomUserById(contact.getContactId())){
	        viewHolder.avatarView.setImageResource(R.drawable.tt_image);
        }
		else{
			if(contact.phones!=null && contact.phones.size()>0){
				activity.photoLoader.loadPhoto(viewHolder.avatarView, contact.getPhotoId(), ((NamedEntry)contact.phones.get(0)).label);
			}
        	else
        		activity.photoLoader.loadPhoto(viewHolder.avatarView, contact.getPhotoId());
		}
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        
        int iconId;
        // Friend status 1 shows ic_online, 2 shows ic_offline, and any other value shows
        // pic_state_none, so an unknown status still replaces the icon left from a recycled row.
        switch(DataCenter.getFriendStatusByContactId(contactId))
        {
            case 1:
                iconId = R.drawable.ic_online;
                viewHolder.statusView.setImageResource(iconId);
                break;

            case 2:
                iconId = R.drawable.ic_offline;
                viewHolder.statusView.setImageResource(iconId);
                break;
                
            default:
                iconId = R.drawable.pic_state_none;
                viewHolder.statusView.setImageResource(iconId);
                break;
        }
    }

    public int getSelectedCount() {
		return selectedCount;
	}

	/**
	 * Callers pass the already adjusted total, for example 3 after a fourth selected contact is
	 * unchecked; the activity is told on every call.
	 */
	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
		this.activity.updateSelectedCount(selectedCount);
	}

    public int getCount() {
        return activity.candidateContacts.size();
    }

    public Object getItem(int i) {
        return activity.candidateContacts.get(i);
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by id.
     */
    public long getItemId(int i) {
        return 0L;
    }

    public View getView(final int position, View view, ViewGroup viewgroup) {
    	ContactViewHolder holder;
        if(view == null) {
            holder = new ContactViewHolder(this);
            // A row view is inflated only when no recycled view is given; its child views are
            // looked up once and kept in the holder tag.
            view = inflater.inflate(R.layout.group_contact_add_item, null);
            holder.avatarView = (ImageView)view.findViewById(R.id.imageview_contact_icon);
            holder.statusView = (ImageView)view.findViewById(R.id.imageview_contact_status);
            holder.nameView = (TextView)view.findViewById(R.id.textview_contact_name);
            holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox_select);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder)view.getTag();
        }
        // Visibility is set on every bind because row views are recycled.
        holder.checkBox.setVisibility(View.VISIBLE);
        
        // The candidate entry is a contact id, used both for the selection lookup and as the
        // firstLetterMap key.
        int senderId = (Integer)activity.candidateContacts.get(position);
        if(activity.selectedContacts.contains(senderId))
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);
        
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.nameView.setText((CharSequence)activity.firstLetterMap.get(senderId));
        // A new listener is attached on every bind, so a recycled checkbox toggles the contact it
        // now shows, not the one it showed before.
        holder.checkBox.setOnClickListener(new GroupContactCheckListener(this, senderId));
        bindItem(position, ((Integer)activity.candidateContacts.get(position)).intValue(), holder);
        return view;
    }

    private LayoutInflater inflater;
}
