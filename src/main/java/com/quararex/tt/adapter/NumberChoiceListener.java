/*
 * Handles a pick in the number-choice dialog built by ShareTongbaoClickListener. which indexes the
 * same phone list the dialog items were built from, so the chosen entry's label is sent as an
 * invite SMS together with the row's position, and then the dialog closes.
 */
package com.quararex.tt.adapter;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.util.SystemUtils;

import java.util.List;

class NumberChoiceListener implements DialogInterface.OnClickListener{

	final ShareTongbaoClickListener owner;

	final List numbers;

	NumberChoiceListener(ShareTongbaoClickListener owner, List numbers) {
		this.owner = owner;
		this.numbers = numbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String phoneNum = ((NamedEntry) numbers.get(which)).label;
		SystemUtils.startInviteSms(owner.owner.context4, phoneNum, owner.position);
		dialog.dismiss();
	}
}
