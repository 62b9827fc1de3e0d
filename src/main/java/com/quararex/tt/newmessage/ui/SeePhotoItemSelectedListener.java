package com.quararex.tt.newmessage.ui;

import android.view.View;
import android.widget.AdapterView;

class SeePhotoItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final TTMsgSeePhoto activity;

	SeePhotoItemSelectedListener(TTMsgSeePhoto activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.currentIndex = position;
		activity.updateCounter(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
