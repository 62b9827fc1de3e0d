package com.quararex.tt.sms.adapter;

import android.view.View;

/**
 * The row's check box was tapped: its new state adds the row id to or removes it from the
 * selection.
 */
class BatchDelCheckClickListener implements View.OnClickListener {
	final BatchDelMsgListAdapter adapter;
	final Long rowId;
	final BatchDelMsgListAdapter.ContactHolder holder;

	BatchDelCheckClickListener(BatchDelMsgListAdapter adapter, long rowId,
			BatchDelMsgListAdapter.ContactHolder holder) {
		this.adapter = adapter;
		this.rowId = Long.valueOf(rowId);
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.mCheckBox.isChecked()) {
			adapter.mCheckedId.add(rowId);
		} else {
			adapter.mCheckedId.remove(rowId);
		}
		adapter.updateBtnArea();
	}
}
