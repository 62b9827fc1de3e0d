package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * A tap on a recipient selects it; a tap on the selected recipient removes it.
 */
class RecipientItemClickListener implements View.OnClickListener {
	final RecipientsViewGroup group;
	final RecipientItemView item;

	RecipientItemClickListener(RecipientsViewGroup group, RecipientItemView item) {
		this.group = group;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		group.removeRecipientItemView(item.getChildIndex(), item.getItemSelected());
	}
}
