/*
 * Starts an invite SMS for the tapped row's contact. With two or more phones it shows a
 * single-choice dialog of their labels, with the first item checked, and leaves the pick to
 * NumberChoiceListener. With exactly one phone it sends at once. With none, or a null phone list,
 * it does nothing.
 */
package com.quararex.tt.adapter;

import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.util.SystemUtils;

import java.util.List;

class ShareTongbaoClickListener implements View.OnClickListener {

	final ShareTongbaoAdapter owner;

	final int position;

	ShareTongbaoClickListener(ShareTongbaoAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ContactInfo3 info = (ContactInfo3) owner.items.get(position);
		List<NamedEntry> phones = info.phones;
		int count = phones == null ? 0 : phones.size();
		if (count > 1) {
			// The dialog entries keep the list's order, so the index NumberChoiceListener receives
			// maps back to the same phone.
			CharSequence[] items = new CharSequence[count];
			for (int index = 0; index < count; index++) {
				items[index] = phones.get(index).label;
			}
			new TTAlertDialog.Builder(owner.context4)
					.setTitle(R.string.contact_select_number)
					.setSingleChoiceItems(items, 0,
							new NumberChoiceListener(this, phones)).show();
		} else if (count == 1) {
			String phoneNum = phones.get(0).label;
			SystemUtils.startInviteSms(owner.context4, phoneNum, position);
		}
	}

}
