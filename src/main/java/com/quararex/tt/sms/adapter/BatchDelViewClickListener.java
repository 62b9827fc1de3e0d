package com.quararex.tt.sms.adapter;

import android.view.View;

/**
 * A tap on the row flips its check box.
 */
class BatchDelViewClickListener implements View.OnClickListener {
	final BatchDelMsgView view;

	BatchDelViewClickListener(BatchDelMsgView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.mCheckBox.setChecked(!view.mCheckBox.isChecked());
	}
}
