package com.quararex.tt.newmessage.ui;

import com.quararex.tt.newmessage.adapter.ConvActionCallback;
import com.quararex.tt.newmessage.adapter.ConvAdapter;

/**
 * Keeps ConvAdapter.selectedItems in step with the check boxes and updates the batch title.
 */
class ConvActionListener implements ConvActionCallback {
	final TTMsgActivity activity;

	ConvActionListener(TTMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(long convId, boolean selected) {
		if (selected) {
			ConvAdapter.selectedItems.add(Long.valueOf(convId));
		} else {
			ConvAdapter.selectedItems.remove(Long.valueOf(convId));
		}
		activity.updateBatchTitle();
	}
}
