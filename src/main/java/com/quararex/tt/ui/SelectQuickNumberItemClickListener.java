package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.NamedEntry;

/**
 * Chooses which phone of the tapped contact becomes the quick-dial number.
 */
class SelectQuickNumberItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		ContactInfo3 contactinfo3 = (ContactInfo3)activity.mSelectQuickNumberAdapter.contacts.get(i);
		int j = contactinfo3.phones.size();
		// With several phones, the user picks one from a dialog of their labels, which are in
		// phones order.
		if (j > 1)
		{
			CharSequence acharsequence[] = new CharSequence[j];
			for (int k = 0; k < acharsequence.length; k++)
				acharsequence[k] = ((NamedEntry)contactinfo3.phones.get(k)).label;

			byte byte0 = contactinfo3.getSelectedPhoneIndex();
			// A negative stored index is reset to 0 so the dialog opens with a checked item.
			if (byte0 < 0)
			{
				byte0 = 0;
				contactinfo3.setSelectedPhoneIndex((byte)0);
			}
			(new com.quararex.tt.baseui.TTAlertDialog.Builder(activity)).setTitle(R.string.contact_select_number).setSingleChoiceItems(acharsequence, byte0, new SelectQuickNumberChoiceListener(this, contactinfo3)).setNegativeButton(android.R.string.cancel, new SelectQuickNumberCancelListener(this)).show();
		} else
		if (j == 0)
		{
			// No phones: index -1 marks that none is selected.
			contactinfo3.setSelectedPhoneIndex((byte)-1);
			activity.getQuickNumber(contactinfo3);
		} else
		{
			contactinfo3.setSelectedPhoneIndex((byte)0);
			activity.getQuickNumber(contactinfo3);
		}
	}

	final SelectQuickNumberActivity activity;

	SelectQuickNumberItemClickListener(SelectQuickNumberActivity selectquicknumberactivity)
	{
		super();
		activity = selectquicknumberactivity;
	}
}
