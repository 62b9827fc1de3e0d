/*
 * Toggles one contact's selection when its invite-row checkbox is clicked, changing the adapter's
 * selectedItems, selectedNumbers and count together so they stay in step. Unchecking removes the
 * contact and the label of its currently selected phone. Checking first fixes a phone index: 0 for
 * one number, -1 for none. With several numbers it uses the stored index, or 0 if that is
 * negative, and preselects it in a choice dialog whose listener may swap it later. At exactly 100
 * selections a limit toast appears, and the list is redrawn.
 */
package com.quararex.tt.adapter;

import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.NamedEntry;

class ContactSelectClickListener implements View.OnClickListener
{
	final ContactSelectAdapter adapter;
	final int position;

	ContactSelectClickListener(final ContactSelectAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		// Read before the change, so the new count is this value plus or minus one.
		int selectedCount = this.adapter.getSelectedCount();
		if (this.adapter.selectedItems.contains(this.adapter.contactList.get(position)))
		{
			this.adapter.selectedItems.remove(this.adapter.contactList.get(position));
			// The label is removed by value using the current phone index, so it must match the
			// index that was in effect when the contact was added.
			this.adapter.selectedNumbers.remove(((ContactInfo3) this.adapter.contactList.get(position))
					.getSelectedPhone().label);
			adapter.setSelectedCount(selectedCount - 1);
		}
		else
		{
			ContactInfo3 info = (ContactInfo3) this.adapter.contactList.get(position);
			int size = info.phones.size();
			if (size > 1)
			{

				// Dialog entries are the phone labels in phones order, so a dialog index equals a
				// phone index.
				CharSequence[] numCharSeq = new CharSequence[size];
				for (int i = 0; i < size; i++)
				{
					numCharSeq[i] = ((NamedEntry) info.phones.get(i)).label;
				}

				// 1.多个号码时,弹出对话框选择联系人电话号
				byte index = info.getSelectedPhoneIndex();
				// A negative stored index counts as unset and falls back to the first number.
				if (index < 0)
				{
					index = 0;
					info.setSelectedPhoneIndex(index);
				}

				new TTAlertDialog.Builder(adapter.context3).setTitle(R.string.contact_select_number)
						.setSingleChoiceItems(numCharSeq, index, new ContactSelectDialogListener(this, info))
						.show();
			}
			else if (size == 0)
			{
				info.setSelectedPhoneIndex((byte) -1);
			}
			else
			{
				// 2.只有一个号码时，默认选择第一个号码
				info.setSelectedPhoneIndex((byte) 0);
			}

			// 3.选中,加入到 selectedItems和selectedNumbers里面
			this.adapter.selectedItems.add(this.adapter.contactList.get(position));
			// The dialog does not block, so the label recorded here comes from the index set
			// before the user answers. A later choice in the dialog swaps in its own number.
			this.adapter.selectedNumbers.add(info.getSelectedPhone().label);

			adapter.setSelectedCount(selectedCount + 1);
		}
		// An equality test, so the toast shows only on the click that reaches 100, not on later
		// clicks.
		if (adapter.getSelectedCount() == 100)
		{
			Toast.makeText(adapter.context3, R.string.invite_sms_limit_friend_select, Toast.LENGTH_SHORT).show();
		}

		adapter.notifyDataSetChanged();
	}
}
