/*
 * Lists ContactInfo3 contacts with checkboxes for choosing up to ten to send, building on
 * ItemListAdapter's Vector handling. The same Vector is held both as the base class's items and as
 * sendContacts. bindView reads the contact from items but checks membership with sendContacts, so
 * the two must stay the same list. Selection is kept in the public selectedSet and in a separate
 * count that SendContactClickListener updates and reports to SelectSendContactsActivity.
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
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.ui.SelectSendContactsActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.ListStyles;

import java.util.Set;
import java.util.Vector;

public class SendContactsAdapter extends ItemListAdapter {

    public Vector sendContacts;

    public Set selectedSet;
    public Set disabledSet;

    private int selectedCount;
    /**
     * Used by updateSelectedCount, which casts it to SelectSendContactsActivity; release nulls it.
     */
    private Context context2;
    private Handler handler;

    public SendContactsAdapter(ContactPhotoLoader photoLoader, Context context,
                               Vector sendContacts, boolean flag) {
        super(context, sendContacts);

        handler = new Handler();
        context2 = context;
        this.sendContacts = sendContacts;
        super.photoLoader = photoLoader;
    }

    /**
     * Checkbox state follows disabledSet, then selectedSet, then the ten-item cap. For example,
     * with ten chosen, a chosen row stays enabled for unticking and an unchosen row is disabled.
     * selectedSet must be assigned before any row is bound.
     */
    private void bindView(int position, SendContactViewHolder holder) {
        ContactInfo3 contact = (ContactInfo3) items.get(position);
        contact.getContactId();
        AppLogger.debug("ContactSelectAdapter",
                (new StringBuilder()).append("position is ").append(position)
                        .append(" id is").append(contact.getContactId())
                        .toString());
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

        holder.checkBox.setVisibility(View.VISIBLE);
        if (disabledSet != null && disabledSet.contains(sendContacts.get(position))) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(false);
        } else if (selectedSet.contains(sendContacts.get(position))) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
        } else if (getSelectedCount() >= 10) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
        } else if (getSelectedCount() < 10) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }
        holder.checkBox.setOnClickListener(new SendContactClickListener(this,
                position));

        // With at least one phone, the first phone's label is passed to the photo loader along
        // with the photo id; otherwise only the photo id is passed.
        if (contact.phones != null && contact.phones.size() > 0) {
            super.photoLoader.loadPhoto(
                    holder.photoView, contact.getPhotoId(), ((NamedEntry) contact.phones.get(0)).label);
        } else {
            super.photoLoader.loadPhoto(
                    holder.photoView, contact.getPhotoId());
        }

        // getCountByNumbers picks the status icon: 1 gives ic_online, 2 gives ic_offline, and
        // anything else gives no status.
        int count = DataCenter.getCountByNumbers(contact.phones);
        switch (count) {
            case 1:
                holder.statusView.setImageResource(R.drawable.ic_online);
                break;
            case 2:
                holder.statusView.setImageResource(R.drawable.ic_offline);
                break;
            default:
                holder.statusView.setImageResource(R.drawable.pic_state_none);
        }

        holder.nameView.setText(contact.getDisplayName());
    }

    /**
     * Clearing sendContacts also empties the base class's items, since they are the same Vector.
     * super.release then nulls items, context and inflater.
     */
    public void release() {
        context2 = null;
        if (selectedSet != null) {
            selectedSet.clear();
            selectedSet = null;
        }
        if (disabledSet != null) {
            disabledSet.clear();
            disabledSet = null;
        }
        if (sendContacts != null) {
            sendContacts.clear();
            sendContacts = null;
        }
        super.release();
    }

    public void updateSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;

        ((SelectSendContactsActivity) context2)
                .updateSelectedNumber(selectedCount);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are cached in the tag, and bindView refreshes all of them on every call.
        SendContactViewHolder holder;

        if (convertView != null) {
            holder = (SendContactViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.contact_list_item, null);

            holder = new SendContactViewHolder(this);
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.imageview_contact_icon);
            holder.statusView = (ImageView) convertView
                    .findViewById(R.id.imageview_contact_status);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textview_contact_name);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox_select);
            convertView.setTag(holder);
        }

        bindView(position, holder);
        return convertView;
    }
}
