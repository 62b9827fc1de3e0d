/*
 * Shows a contact vector as rows that can expand into a call toolbar. At most one row,
 * selectedPosition, is expanded, and SimpleItemClickListener toggles it while selectionEnabled is
 * set. bindView uses each contact's number status to decide whether the TT call button shows, and
 * VoipApi to decide the voip button. The adapter itself receives the toolbar and phone-label
 * clicks and maps the tapped id to a CallDialogs or ContactUtil call for the selected contact.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

public class SimpleContactAdapter extends ItemListAdapter implements View.OnClickListener {
	private static String TAG = "SimpleContactAdapter";

	private Vector contacts;
	
	/**
	 * Cached size of contacts, read only as getContact's bound. setItems does not refresh it;
	 * notifyDataSetChanged does.
	 */
	int count = 0;

	private LayoutInflater inflater2;

	private Context context5;

	// 此变量来控制TT的联系人item列表的点击效果
	boolean selectionEnabled;

	/**
	 * -1 means no row is expanded; any other value is a list position.
	 */
	private int selectedPosition;

	public SimpleContactAdapter(Context context, Vector selectedContacts) {
		super(context, selectedContacts);
		this.contacts = selectedContacts;
		this.context5 = context;
		inflater2 = LayoutInflater.from(context5);
		if (contacts != null) {
			count = contacts.size();
		}

		selectedPosition = -1;
	}

	@Override
	public ContactInfo3 getContact(int position) {
		// Positions here are offset by two: the bound is count+2 and the element read is
		// position-2. onClick passes selectedPosition+2, so with 4 contacts and row 3 selected it
		// asks for 5, which is below 6, and reads contacts.get(3).
		if (contacts == null || position >= count+2) {
			return null;
		}

		return (ContactInfo3) contacts.get(position-2);
	}

	@Override
	public void setItems(Vector selectedContacts) {
		// Clears the photo loader before the list changes, then empties the old vector in place
		// through clearItems.
		if (photoLoader != null) {
			photoLoader.clear();
		}
		if (this.contacts != null) {
			clearItems();
		}
		this.contacts = selectedContacts;
	}

	public void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
	}

	@Override
	public void clearItems() {

		// Vector.clear empties the caller's own vector object, so anyone else holding it sees it
		// empty. The field is then set to null, after which getCount reports 0.
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
		
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public int getSelectableCount() {
		int size = 0;
		if (contacts != null) {
			size = contacts.size();
		}
		// One less than the list size, with 0 as the floor: 5 contacts give 4, 1 gives 0, and an
		// empty or null list gives 0.
		return size < 1 ? 0 : size - 1;
	}

	public void clearSelection() {
		selectedPosition = -1;
	}

	/**
	 * Unlike clearSelection, this also rebinds the rows, so an expanded toolbar closes at once.
	 */
	public void resetSelection() {
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return contacts.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void bindView(final int position, SimpleContactViewHolder holder) {

		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles
				.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

		ContactInfo3 info = (ContactInfo3) contacts
				.get(position);
		int contactId = info.getContactId();
		// A number status of 1 or 2 enables the TT call button; any other value hides it.
		int status = DataCenter
				.getCountByNumbers(info.phones);

		boolean isTTCallEnabled = false;
		switch (status) {
		case 1:
		case 2:
			isTTCallEnabled = true;
			break;
		default:
			break;
		}

		// Contacts with id -1 or -2 collapse their row to GONE, and their name is not set.
		if (contactId == -1 || contactId == -2) {
			holder.row.setVisibility(View.GONE);
		} else {
			holder.row.setVisibility(View.VISIBLE);
			holder.name.setText(info.getDisplayName());
		}
		
		// The phone label is hidden first and shown again only on the selected row, so a recycled
		// row never keeps it visible.
		holder.phoneLabel.setVisibility(View.GONE);
		// Each branch sets both the visibility and the listener of every button. Views are
		// recycled, so a row last bound as selected would otherwise keep a shown button or a live
		// handler.
		if (position == selectedPosition) {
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
		} else {
			holder.toolbar.setVisibility(View.GONE);
		}

		// New listeners on each bind, so a recycled row toggles for its current position.
		holder.row.setOnClickListener(new SimpleItemClickListener(this,
						position));
		holder.row.setOnLongClickListener(new SimpleItemLongClickListener(this));

		// The toolbar container itself gets no handlers; only its buttons do.
		holder.toolbar.setOnClickListener(null);
		holder.toolbar.setOnLongClickListener(null);
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		SimpleContactViewHolder holder;

		if (convertView != null) {
			holder = (SimpleContactViewHolder) convertView.getTag();
		} else {
			convertView = inflater2.inflate(
					R.layout.contact_simple_list_item, null);

			holder = new SimpleContactViewHolder(this);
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
			// The toolbar buttons exist only after the stub inflates, so they are looked up
			// afterwards. A ViewStub can inflate only once, which keeps this step in the new-row
			// branch.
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
	
	/**
	 * 刷新，重新得到加载联系人列表的大小
	 */
	@Override
	public void notifyDataSetChanged() {
		// Refreshes count before the base class notifies observers, so rebinding and getContact
		// see the current size. A null list keeps the old count.
		if (contacts != null) {
			count = contacts.size();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Button taps do nothing while no row is selected or while selection is disabled.
		if (selectedPosition < 0 || !selectionEnabled)
			return;

		ContactInfo3 contact = getContact(selectedPosition+2);
		if (null == contact)
			return;

		// The casts below need an Activity context, and the call dialogs open on its parent
		// activity.
		Context context = this.context;
		switch (v.getId()) {
		case R.id.btn_tt_call:
			int friendStatus = DataCenter.getFriendStatusByContactId(contact.contactId);
			CallDialogs.dialContact(((Activity)context).getParent(), contact, friendStatus);
			break;
		case R.id.btn_voip:
			if (MessageInterface.isGroupSyncActive()) {
				CallDialogs.dialFromList(((Activity)context).getParent(), contact.phones, 5);
			} else {
				CallDialogs.showBindPhoneDialog(((Activity)context).getParent());
			}
			break;
		case R.id.btn_call:
			CallDialogs.dialFromList(((Activity)context).getParent(),
					contact.phones, 1);
			break;
		case R.id.btn_send_sms:
			CallDialogs.dialFromList(((Activity)context).getParent(),
					contact.phones, 2);
			break;
		case R.id.tv_contact:
			ContactUtil.viewContact(context, contact.getContactId());
		default:
			break;
		}
	}

}
