/*
 * Backs a contact list in which each row shows a name and, for the one selected row, an expanded
 * toolbar of call, VoIP, SMS and TT-call buttons. Items are contact ids, resolved to records
 * through DataCenter on every bind and click. Row taps go to ContactListItemClickListener, which
 * changes selectedPosition and refreshes the list. Toolbar and subtitle taps come back to this
 * adapter's onClick, which acts on the contact at selectedPosition rather than on the tapped
 * view's row.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.voip.VoipApi;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;

    Context context;
    protected ContactPhotoLoader photoLoader;

    private int mode;
    /**
     * Holds Integer contact ids, one per row; getContactAt casts each element to Integer.
     */
    private ArrayList items;
    private HashMap dataMap;

    /**
     * Cached size of items, updated only by setData when items is non-null; bounds checks use it,
     * so later changes to the passed list are not seen until setData runs again.
     */
    int itemCount = 0;

    /**
     * Index of the row whose toolbar is expanded; -1 means none.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public ContactListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        selectedPosition = -1;
    }

    /**
     * Replaces the data set without notifying the list, so callers need notifyDataSetChanged
     * afterwards. A null items list keeps the previous itemCount, but getCount then reports 0.
     */
    public void setData(ContactPhotoLoader photoLoader, int mode,
            ArrayList items, HashMap dataMap) {
        this.items = items;
        this.mode = mode;
        this.dataMap = dataMap;
        this.photoLoader = photoLoader;

        if (items != null) {
            itemCount = items.size();
        }
    }

    /**
     * Looks up the record for the row's contact id on each call. It returns null past itemCount or
     * when items is null; negative positions are not checked.
     */
    public ContactInfo3 getContactAt(final int position) {
        if (items != null && position < itemCount) {
            return DataCenter.getContactByContactId((Integer)items.get(position));
        }
        return null;
    }

    public void clearSelection() {
        selectedPosition = -1;

        notifyDataSetChanged();
    }

    public int getCount() {
        return items == null ? 0 : itemCount;
    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder tagged on a recycled view. For a new view it inflates the row, inflates
     * the toolbar stub once and caches the four buttons, which are only found after the stub is
     * inflated.
     */
    public View getView(final int index, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        if (convertView != null) {
            holder = (ItemViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.contact_simple_list_item, null);
            holder = new ItemViewHolder(this);
            holder.titleView = (TextView)convertView.findViewById(R.id.textview_contact_name);
            holder.groupLayout = (LinearLayout)convertView.findViewById(R.id.layout_calllog_tool);

            holder.rootView = convertView.findViewById(R.id.contact_main_list_item);
            holder.subtitleView = (TextView)convertView.findViewById(R.id.tv_contact);

            ViewStub viewStub = (ViewStub)convertView.findViewById(R.id.viewstub_list_tool);
            viewStub.inflate();

            holder.firstButton = (Button)convertView.findViewById(R.id.btn_tt_call);
            holder.secondButton = (Button)convertView.findViewById(R.id.btn_call);
            holder.thirdButton = (Button)convertView.findViewById(R.id.btn_send_sms);
            holder.fourthButton = (Button)convertView.findViewById(R.id.btn_voip);

            convertView.setTag(holder);
        }

        bindItemView(index, holder);

        return convertView;
    }

    /**
     * The contact from getContactAt is dereferenced without a null check, so index must be below
     * itemCount. Rows whose contact id is -1 are hidden.
     */
    private void bindItemView(int index, ItemViewHolder holder) {
        ContactInfo3 contactRecord;

        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(
                R.dimen.list_left_title_textsize));

        contactRecord = getContactAt(index);

        int contactId = contactRecord.getContactId();

        int nMobile = DataCenter.getCountByNumbers(contactRecord.phones);

        if (contactId == -1) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.titleView.setText(contactRecord.getDisplayName());
        }

        // The subtitle is hidden first so that a recycled row that was selected before does not
        // keep showing it.
        holder.subtitleView.setVisibility(View.GONE);

        if (index == selectedPosition) {

            // The buttons form a segmented strip: the call button is on the left, VoIP and TT-call
            // are in the middle, and SMS is on the right.
            holder.secondButton.setBackgroundResource(R.drawable.btn_contact_left_selector);
            holder.fourthButton.setBackgroundResource(R.drawable.btn_contact_mid_selector);
            holder.firstButton.setBackgroundResource(R.drawable.btn_contact_mid_selector);
            holder.thirdButton.setBackgroundResource(R.drawable.btn_contact_right_selector);

            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setOnClickListener(this);
            // 有一个或两个手机号码时才显示TT电话按钮
            if (nMobile == 1 || nMobile == 2) {
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setOnClickListener(this);

                // In both branches the VoIP button follows VoipApi.isVoipOpen(), independent of
                // the number count.
                if (VoipApi.isVoipOpen()) {
                    holder.fourthButton.setVisibility(View.VISIBLE);
                    holder.fourthButton.setOnClickListener(this);
                } else {
                    holder.fourthButton.setVisibility(View.GONE);
                    holder.fourthButton.setOnClickListener(null);
                }
            } else
            {
                holder.firstButton.setVisibility(View.GONE);
                holder.firstButton.setOnClickListener(null);
                if (VoipApi.isVoipOpen()) {
                    holder.fourthButton.setVisibility(View.VISIBLE);
                    holder.fourthButton.setOnClickListener(this);
                } else {
                    holder.fourthButton.setVisibility(View.GONE);
                    holder.fourthButton.setOnClickListener(null);
                }
            }

            holder.secondButton.setOnClickListener(this);
            holder.thirdButton.setOnClickListener(this);
        } else {
            // Unselected rows only hide the toolbar group; their buttons may keep listeners from
            // an earlier selected bind.
            holder.groupLayout.setVisibility(View.GONE);
        }

        // A new listener is created on each bind so it captures this bind's index rather than the
        // one the recycled view had before.
        holder.rootView.setOnClickListener(new ContactListItemClickListener(this,index ));

        holder.rootView.setOnLongClickListener(new OpenMenuLongClickListener(this));

        // 工具栏本身不响应点击和长按
        holder.groupLayout.setOnClickListener(null);
        holder.groupLayout.setOnLongClickListener(null);
    }

    /**
     * Clicks are ignored unless selectedPosition is within 0..itemCount-1 and its contact
     * resolves. The dialogs get the parent of the hosting activity, so context must be an
     * Activity.
     */
    @Override
    public void onClick(View v) {
        boolean selectionValid = false;
        if (selectedPosition >= 0 && selectedPosition < itemCount
                ) {
            selectionValid = true;
        }

        if (selectionValid) {
            ContactInfo3 contactInfo = getContactAt(selectedPosition);
            if (contactInfo != null) {
                Activity act = ((Activity)context).getParent();
                switch (v.getId()) {
                    // Opens the contact by its id, but only when the id is not -1 and the contact
                    // has at least one phone.
                    case R.id.tv_contact:
                        if (contactInfo.getContactId() != -1) {
                            if (contactInfo.phones.size() > 0) {
                                String lookUpKey = ((NamedEntry) contactInfo.phones.get(0)).label;
                                ContactUtil.viewContact(context, contactInfo.contactId);
                            }
                        }
                        break;
                    case R.id.btn_tt_call:
                        int status = DataCenter.getFriendStatusByContactId(contactInfo.contactId);
                        CallDialogs.dialContact(act, contactInfo, status);
                        break;
                    case R.id.btn_send_sms:
                        // dialFromList receives the phone list plus a mode value: 2 for the SMS
                        // button, 1 for the call button and 5 for the VoIP button.
                        CallDialogs.dialFromList(act, contactInfo.phones, 2);
                        break;
                    case R.id.btn_call:
                        CallDialogs.dialFromList(act, contactInfo.phones, 1);
                        break;
                    // 语音呼叫
                    case R.id.btn_voip: {
                        // VoIP dialling is offered only while group sync is active; otherwise the
                        // bind-phone dialog is shown.
                        if (MessageInterface.isGroupSyncActive()) {
                            CallDialogs.dialFromList(act, contactInfo.phones,
                                    5);
                        } else {
                            CallDialogs.showBindPhoneDialog(act);
                        }
                    }
                }

            }

        }

    }

}
