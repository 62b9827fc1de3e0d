package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactInfo3;

/**
 * Applies the phone the user picked in the dialog. The dialog position equals the index in the
 * phones list.
 */
class SelectQuickNumberChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		// Set before getQuickNumber so that it reads the new choice.
		item.setSelectedPhoneIndex((byte)i);
		dialoginterface.dismiss();
		parent.activity.getQuickNumber(item);
	}

	final SelectQuickNumberItemClickListener parent;
	final ContactInfo3 item;

	SelectQuickNumberChoiceListener(SelectQuickNumberItemClickListener selectquicknumberitemclicklistener, ContactInfo3 contactinfo3)
	{
		super();
		parent = selectquicknumberitemclicklistener;
		item = contactinfo3;
	}
}
