/*
 * Renders filtered-search contact rows as the display name followed by the first phone number. An
 * invite button appears only for contacts whose numbers are all unregistered.
 * DataCenter.getCountByNumbers gives the count of registered accounts for the contact's phones. A
 * count of 0, a positive contact id and the invite-display preference together make the button
 * visible, bound to the row position through a PhoneNumberClickListener. Rows index the inherited
 * Vector directly by position.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.ListStyles;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Adapter used to present the contacts of a filtered search.
 * 
 */
public class FilterListAdapter extends BaseDataAdapter
{

	protected ContactPhotoLoader photoLoader;

	public FilterListAdapter(ContactPhotoLoader pl, Context c, Vector items, boolean changeColorForInvite, String filter)
	{
		super(c, items, changeColorForInvite, filter);
		photoLoader = pl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		FilterViewHolder holder = null;
		if (convertView != null)
		{
			holder = (FilterViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.filter_list_item, null);
			holder = new FilterViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.textview_filter_name);
			holder.callButton = (Button) convertView.findViewById(R.id.btn_contact);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_filter_item);
			convertView.setTag(holder);
		}

		// 设置列表项高度
		holder.itemLayout.setMinimumHeight((int) ListStyles.getListItemHeight());
		// 更新字体大小
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

		// Positions map straight to items here, with no shift of two as in getContact.
		ContactInfo3 contactInfo = (ContactInfo3) items.get(position);
		ArrayList<NamedEntry> phones = ((ContactInfo3) items.get(position)).getPhones();
		String number = "";
		// A null or empty phone list leaves the number as an empty string.
		if (phones != null && phones.size() > 0)
		{
			number = phones.get(0).label;
		}

		String sortKey = ((ContactInfo3) items.get(position)).getSortKey();
		if (sortKey != null)
		{
			sortKey.toLowerCase();
		}

		int contactId = ((ContactInfo3) items.get(position)).getContactId();

		// Hidden first because a recycled row may still show the button from another contact.
		holder.callButton.setVisibility(View.GONE);

		int accountCount = DataCenter.getCountByNumbers(((ContactInfo3) items.get(position)).phones);
		// For example, a contact with a positive id and two numbers, neither registered, gets the
		// button when the preference is on.
		if (accountCount == 0 && contactId > 0
				&& AppPreferences.getInstance().isContactsInviteDisplay(context)) // 0表示未注册
		{
			holder.callButton.setVisibility(View.VISIBLE);
			holder.callButton.setOnClickListener(new PhoneNumberClickListener(this, position));
		}

		String name = contactInfo.displayName;

		if (name == null)
		{
			name = "";
		}
		if (number == null)
		{
			number = "";
		}
		// A name of "Ann" with no phones gives "Ann " with a trailing space.
		String n = name + " " + number;
		holder.nameView.setText(n);

		return convertView;
	}
}
