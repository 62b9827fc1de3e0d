/*
 * Shows the invite page's contacts with a checkbox each and keeps the selection state that the
 * click and dialog listeners edit: the selected contacts, their chosen numbers and a count.
 * bindView checks a row when its contact is in selectedItems, and once the count reaches 100 it
 * disables the checkbox of every unselected row. Each new count is pushed to the owning
 * InviteFriend, so the context must be one. selectedItems and selectedNumbers are not created in
 * this code and must be assigned before any row is bound.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.ui.InviteFriend;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.ListStyles;

import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

/**
 * Adapter is used in invite page.
 * 
 */
public class ContactSelectAdapter extends ItemListAdapter {

    /**
     * Holds the selected contacts themselves; selectedNumbers holds one phone label per selected
     * contact, removed by value when a selection changes.
     */
    public Set/* <ContactItem> */selectedItems;
    public ArrayList<String> selectedNumbers;
    private Handler handler = new Handler();

    /**
     * Selected count
     */
    private int selectedCount;

    /**
     * The same Vector that is passed to super; the listeners index it by row position, so it must
     * stay in step with items.
     */
    public Vector contactList;
    
    /**
     * Used as the InviteFriend that receives count updates and as the dialog context; cleared on
     * release.
     */
    Context context3;

    /**
     * photoLoader is inherited and is set here after the super constructor has run.
     */
    public ContactSelectAdapter(ContactPhotoLoader photoLoader, Context c, Vector items, boolean loadPhotos) {
        super(c, items);
        context3 = c;
        contactList = items;
        this.photoLoader = photoLoader;
    }

    private void bindView(int position, ContactSelectViewHolder holder) {
        ContactInfo3 info = (ContactInfo3) items.get(position);
        AppLogger.debug("ContactSelectAdapter", "position is " + position + " id is" + info.getContactId());
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.checkBox.setVisibility(View.VISIBLE);
        // Three cases: a selected contact stays checked and enabled, an unselected one is disabled
        // at 100 or more, and below 100 it is enabled. Every count reaches one of the last two
        // branches.
        if (selectedItems.contains(contactList.get(position))) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
        } else if (getSelectedCount() >= 100) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
        } else if (getSelectedCount() < 100) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }
        // A new listener is attached on every bind because a recycled checkbox may now stand for a
        // different position.
        holder.checkBox.setOnClickListener(new ContactSelectClickListener(this, position));

        // Custom users get a fixed image resource looked up by contact id. Other contacts load
        // through photoLoader, which is also given the first phone label when the contact has one.
        if (!(CustomUserList.isCustomUserById(info.getContactId()))) {
            if (info.phones != null && info.phones.size() > 0) {
                photoLoader.loadPhoto(holder.avatarView, info.getPhotoId(), ((NamedEntry) info.phones.get(0)).label);
            } else {
                photoLoader.loadPhoto(holder.avatarView, info.getPhotoId());
            }
        } else {
            holder.avatarView.setImageResource(CustomUserList.getCustomResId(info.getContactId()));
        }
        holder.nameView.setText(info.getDisplayName());
    }
    
    @Override
    public void release() {
        this.context3 = null;
        super.release();
    }

    /**
     * The cast fails unless context3 is an InviteFriend, and after release context3 is null.
     */
    public void setSelectedCount(int s) {
        selectedCount = s;
        InviteFriend inviteFriend = (InviteFriend) context3;
        inviteFriend.updateSelectedNumber(s);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactSelectViewHolder holder = null;
        // A recycled row carries its holder as the tag, so the view lookups happen only once per
        // inflated row.
        if (convertView != null) {
            holder = (ContactSelectViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.contact_list_invite_item, null);
            holder = new ContactSelectViewHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.imageview_contact_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_contact_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            convertView.setTag(holder);
        }
        bindView(position, holder);
        return convertView;
    }
}
