package com.quararex.tt.sms.adapter;

import android.view.View;

/**
 * A tap on the row flips its check box and the row's place in the selection.
 */
class BatchDelItemClickListener implements View.OnClickListener {
	final BatchDelMsgListAdapter adapter;
	final Long rowId;
	final BatchDelMsgListAdapter.ContactHolder holder;

	BatchDelItemClickListener(BatchDelMsgListAdapter adapter, long rowId,
			BatchDelMsgListAdapter.ContactHolder holder) {
		this.adapter = adapter;
		this.rowId = Long.valueOf(rowId);
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		boolean checked = !holder.mCheckBox.isChecked();
		holder.mCheckBox.setChecked(checked);
		if (checked) {
			adapter.mCheckedId.add(rowId);
		} else {
			adapter.mCheckedId.remove(rowId);
		}
		adapter.updateBtnArea();
	}
}
