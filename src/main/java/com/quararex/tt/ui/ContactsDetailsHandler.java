package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.CallDialogs;

class ContactsDetailsHandler extends Handler {

	final ContactsDetails activity;

	ContactsDetailsHandler(ContactsDetails activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.setTitleName();
			break;
		case 1:
		case 2:
			activity.updateImages();
			break;
		case 3:
			activity.attachViewData();
			break;
		case 4:
			activity.showVoipProgress();
			break;
		case 5:
			activity.hideVoipProgress();
			break;
		case 6:
			activity.hideVoipProgress();
			CallDialogs.showCallErrorDialog(activity, 101);
			break;
		case 7:
			activity.hideVoipProgress();
			CallDialogs.showCallErrorDialog(activity, 102);
			break;
		case 8:
			activity.hideVoipProgress();
			CallDialogs.showCallErrorDialog(activity, 105);
			break;
		case 9:
			activity.hideVoipProgress();
			CallDialogs.showRequestError(activity, 106);
			break;
		case 10:
			activity.hideVoipProgress();
			CallDialogs.showRequestError(activity, 107);
			break;
		}
	}
}
