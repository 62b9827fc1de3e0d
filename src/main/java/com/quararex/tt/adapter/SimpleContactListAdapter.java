/*
 * Shows a vector of contacts from BaseDataAdapter as rows that can expand into a call toolbar,
 * with at most one row expanded, at selectedPosition. ContactItemClickListener toggles that
 * position and asks for a rebind. bindView then shows the toolbar only on the selected row, using
 * the contact's number status to decide the TT call button and VoipApi to decide the voip button.
 * The adapter handles the toolbar and phone-label clicks itself, finds the selected contact
 * through getContact and acts on the button id.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.voip.VoipApi;

import java.util.Vector;

public class SimpleContactListAdapter extends BaseDataAdapter implements View.OnClickListener {

    /**
     * Starts at -1, so no row binds expanded until the selection is set.
     */
    private int selectedPosition = -1;

    public SimpleContactListAdapter(Context context, Vector items, boolean showStatus,
            String simSym) {
        super(context, items, showStatus, simSym);
    }

    @Override
    public void setItems(Vector items) {
        // The identity check keeps a vector that is passed in again from being emptied by
        // clearItems before it is stored.
        if (this.items != null && this.items != items) {
            clearItems();
        }
        this.items = items;
    }

    @Override
    public void clearItems() {

        // items.clear empties the vector object the caller handed in; the field then becomes null.
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Resets the selection without rebinding, so an expanded row stays drawn that way until the
     * next notifyDataSetChanged.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    private void bindView(final int position, ContactItemViewHolder holder) {

        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

        ContactInfo3 info = (ContactInfo3) items.get(position);
        int contactId = info.getContactId();
        int status = DataCenter.getCountByNumbers(info.phones);

        // A number status of 1 or 2 turns the TT call button on; any other value leaves it hidden.
        boolean isTTCallEnabled = false;
        switch (status) {
            case 1:
            case 2:
                isTTCallEnabled = true;
                break;
            default:
                break;
        }

        // Only id -1 hides the row, and the name is not updated for that row.
        if (contactId == -1) {
            holder.row.setVisibility(View.GONE);
        } else {
            holder.row.setVisibility(View.VISIBLE);
            holder.name.setText(info.getDisplayName());
        }

        // The phone label is hidden first and shown again only on the selected row, so a recycled
        // row never keeps it visible.
        holder.phoneLabel.setVisibility(View.GONE);
        // Every branch below sets both the visibility and the listener of each button. Views are
        // recycled, so a row last bound as selected would otherwise keep a shown button or a live
        // handler.
        if( position == selectedPosition )   {  
            holder.callButton.setBackgroundResource(R.drawable.btn_contact_left_selector);
            holder.voipButton.setBackgroundResource(R.drawable.btn_contact_mid_selector);
            holder.ttCallButton.setBackgroundResource(R.drawable.btn_contact_mid_selector);
            holder.smsButton.setBackgroundResource(R.drawable.btn_contact_right_selector);
            holder.toolbar.setVisibility(View.VISIBLE);

            holder.phoneLabel.setVisibility(View.VISIBLE);
            holder.phoneLabel.setOnClickListener(this);

            // 如果是已安装TT的联系人，就显示通联按钮，否则不显示
            if (isTTCallEnabled) {
                holder.ttCallButton.setVisibility(View.VISIBLE);
                holder.ttCallButton.setOnClickListener(this);
                if (VoipApi.isVoipOpen()) {
                    holder.voipButton.setVisibility(View.VISIBLE);
                    holder.voipButton.setOnClickListener(this);
                } else {
                    holder.voipButton.setVisibility(View.GONE);
                    holder.voipButton.setOnClickListener(null);
                }
            } else {
                holder.ttCallButton.setVisibility(View.GONE);
                holder.ttCallButton.setOnClickListener(null);
                if (VoipApi.isVoipOpen()) {
                    holder.voipButton.setVisibility(View.VISIBLE);
                    holder.voipButton.setOnClickListener(this);
                } else {
                    holder.voipButton.setVisibility(View.GONE);
                    holder.voipButton.setOnClickListener(null);
                }
            }
            holder.callButton.setOnClickListener(this);
            holder.smsButton.setOnClickListener(this);
        }else {
            holder.toolbar.setVisibility(View.GONE);

        }

        // Rebuilt on each bind, so a recycled row toggles and long-presses for its current
        // position.
        holder.row.setOnClickListener(new ContactItemClickListener(this, position));
        holder.row.setOnLongClickListener(new ContactItemLongClickListener(this));

        // The toolbar container gets no handlers of its own; only its buttons act.
        holder.toolbar.setOnClickListener(null);
        holder.toolbar.setOnLongClickListener(null);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ContactItemViewHolder holder;
        // Reuses the holder kept in the tag; only new rows are inflated and have their views
        // looked up.
        if (convertView != null) {
            holder = (ContactItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.contact_simple_list_item,
                    null);

            holder = new ContactItemViewHolder(this);
            holder.name = (TextView) convertView
                    .findViewById(R.id.textview_contact_name);
            holder.toolbar = (LinearLayout) convertView
                    .findViewById(R.id.layout_calllog_tool);
            holder.row = convertView
                    .findViewById(R.id.contact_main_list_item);
            holder.phoneLabel = (TextView) convertView
                    .findViewById(R.id.tv_contact);

            ViewStub toolbarStub = (ViewStub) convertView
                    .findViewById(R.id.viewstub_list_tool);
            // The buttons exist only after the stub inflates. A ViewStub inflates only once, so
            // this step belongs to the new-row branch.
            toolbarStub.inflate();
            holder.ttCallButton = (Button) convertView.findViewById(R.id.btn_tt_call);
            holder.callButton = (Button) convertView.findViewById(R.id.btn_call);
            holder.smsButton = (Button) convertView.findViewById(R.id.btn_send_sms);
            holder.voipButton = (Button) convertView.findViewById(R.id.btn_voip);

            convertView.setTag(holder);
        }

        bindView(position, holder);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no row selected, button taps do nothing. Unlike SimpleContactAdapter, there is no
        // selectionEnabled check.
        if (selectedPosition < 0)
            return;

        ContactInfo3 contact = getContact(selectedPosition + 2);
        if (null == contact)
            return;

        // The Activity casts below need an Activity context, and the call dialogs open on its
        // parent activity.
        final Context context = this.context;
        switch (v.getId()) {
          case R.id.btn_tt_call:
            int friendStatus = DataCenter.getFriendStatusByContactId(contact.contactId);
            CallDialogs.dialContact(((Activity) context).getParent(), contact, friendStatus);
            break;
          case R.id.btn_voip:
            if (MessageInterface.isGroupSyncActive()) {
                CallDialogs.dialFromList(((Activity) context).getParent(), contact.phones,
                        5);
            } else {
                CallDialogs.showBindPhoneDialog(((Activity) context).getParent());
            }
            break;
          case R.id.btn_call:
            CallDialogs.dialFromList(((Activity) context).getParent(), contact.phones,
                    1);
            break;
          case R.id.btn_send_sms:
            CallDialogs.dialFromList(((Activity) context).getParent(), contact.phones,
                    2);
            break;
          case R.id.tv_contact:
            ContactUtil.viewContact(context, contact.getContactId());
            break;
          default:
            break;
        }
    }
}
