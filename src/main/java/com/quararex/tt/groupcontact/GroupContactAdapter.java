/*
 * Adapts the activity's candidate contact ids into rows showing an avatar, an online status icon,
 * a name and a selection checkbox. Rows are recycled through a ViewHolder stored as the view tag.
 * Each bind reads the selection from the activity's selectedContacts and the name from its
 * firstLetterMap. The selected count lives on the activity, and the click listeners change it
 * through setSelectedCount so the activity's display is updated together.
 */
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

class GroupContactAdapter extends BaseAdapter
{
    final GroupSendMessageActivity activity;
    private LayoutInflater inflater;
    private HashMap itemCache = new HashMap();

    public GroupContactAdapter(GroupSendMessageActivity activity)
    {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Fills the avatar and status icon for one contact. Custom users get a fixed image. Other
     * contacts load their photo through the activity's photo loader, which is passed the first
     * phone entry's label when a phone exists. Status 1 shows online, 2 shows offline, and any
     * other value shows the none icon.
     */
    private void bindItemView(int position, int rawContactId, ViewHolder itemCache)
    {
        ContactInfo3 contact = DataCenter.getContactByContactId(rawContactId);

        if (CustomUserList.isCustomUserById(contact.getContactId()))
        {
            itemCache.icon.setImageResource(R.drawable.tt_image);
        }
        else
        {
            if ((contact.phones != null) && contact.phones.size() > 0)
            {
                activity.photoLoader.loadPhoto(
                        itemCache.icon, contact.getPhotoId(), ((NamedEntry) contact.phones.get(0)).label);
            }
            else
            {
                activity.photoLoader.loadPhoto(itemCache.icon, contact.getPhotoId());
            }
        }

        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int status = DataCenter.getFriendStatusByContactId(rawContactId);

        switch (status)
        {
            case 1: {
                itemCache.statusIcon.setImageResource(R.drawable.ic_online);
                break;
            }
            case 2: {
                itemCache.statusIcon.setImageResource(R.drawable.ic_offline);
                break;
            }

            default: {
                itemCache.statusIcon.setImageResource(R.drawable.pic_state_none);
                break;
            }
        }
    }

    public int getSelectedCount()
    {
        return activity.selectedCount;
    }

    /**
     * Stores the count on the activity and then tells it to refresh its count display; callers
     * pass the value already adjusted.
     */
    public void setSelectedCount(int count)
    {
        activity.selectedCount = count;
        activity.updateSelectedCount(count);
    }

    @Override
    public int getCount()
    {
        // The row count follows candidateContacts; items and ids are not exposed, so getItem
        // returns null and getItemId returns 0.
        return activity.candidateContacts.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder cache = null;

        // Child views are inflated and looked up only for new rows; recycled rows reuse the holder
        // from the tag.
        if(convertView == null){
            cache = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.group_contact_add_item,
                    null);
            cache.icon = (ImageView) convertView
                    .findViewById(R.id.imageview_contact_icon);
            cache.statusIcon = (ImageView) convertView
                    .findViewById(R.id.imageview_contact_status);
            cache.nameText = (TextView) convertView
                    .findViewById(R.id.textview_contact_name);
            cache.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox_select);
            convertView.setTag(cache);
        }
        else{
            cache = (ViewHolder) convertView.getTag();
        }

        // Each bind resets the check state, since a recycled row may still show the previous
        // contact's state.
        cache.checkBox.setVisibility(View.VISIBLE);

        int contactId = (Integer) activity.candidateContacts.get(position);

        if (activity.selectedContacts.contains(contactId))
        {
            cache.checkBox.setChecked(true);
        }
        else
        {
            cache.checkBox.setChecked(false);
        }

        // set titile text
        cache.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        CharSequence text = null;

        text = (CharSequence) activity.firstLetterMap.get(Integer.valueOf(contactId));
        cache.nameText.setText(text);

        // A new listener is attached on every bind, so a recycled checkbox toggles the contact now
        // shown, not the one it last held.
        cache.checkBox.setOnClickListener(new ItemCheckClickListener(this, contactId));
        bindItemView(position, contactId, cache);
        return convertView;
    }
}
