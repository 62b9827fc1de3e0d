/*
 * Starts an SMS invite for the contact in one filtered-search row. With several numbers it shows a
 * single-choice dialog with the first number preselected and leaves the send to
 * PhoneNumberChoiceListener. With one number it sends the invite directly, and with none it does
 * nothing.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.util.SystemUtils;

import java.util.List;

class PhoneNumberClickListener implements View.OnClickListener
{
	final FilterListAdapter adapter;
	final int position;

	PhoneNumberClickListener(final FilterListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		// The row is read at click time, so the adapter's items must still hold the same contact
		// at this position.
		List phoneList = ((ContactInfo3) adapter.items.get(position)).phones;
		int size = phoneList.size();
		if (size > 1)
		{
			CharSequence[] numCharSeq = new CharSequence[size];
			for (int i = 0; i < size; i++)
			{
				numCharSeq[i] = ((NamedEntry) phoneList.get(i)).label;
			}

			// The dialog uses the parent activity when there is one and the adapter's own context
			// otherwise; either way the context must be an Activity for the cast.
			Context ctx = ((Activity) adapter.context).getParent() == null ? adapter.context : ((Activity) adapter.context)
					.getParent();

			new TTAlertDialog.Builder(ctx)
					.setTitle(R.string.contact_select_number)
					.setSingleChoiceItems(numCharSeq, 0,
							new PhoneNumberChoiceListener(this, phoneList)).show();
		}
		else if (size == 1) // 未注册用户，直接调用获取选中的联系人的电话号
		{
			String phoneNumber = ((NamedEntry) phoneList.get(0)).label;
			SystemUtils.startInviteSmsNoPosition(adapter.context, phoneNumber);
		}
	}
}
