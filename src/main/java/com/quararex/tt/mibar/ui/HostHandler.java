package com.quararex.tt.mibar.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.service.SndaTTService;

/**
 * UI updates of the host screen: 30 and 31 the host's status or profile changed, 32 its photos
 * changed, 33 the on-air state changed, 34 the on-air request ended (arg1 its result).
 */
class HostHandler extends Handler {

	final MibarHostActivity activity;

	HostHandler(MibarHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
		case 31:
			activity.bindHostInfo();
			break;
		case 32:
			activity.photos = SndaTTService.mfDateProvider.getPhotoList(activity.getHostId());
			activity.loadMainPhoto();
			activity.loadOtherPhotos();
			break;
		case 33:
			activity.updateCallButton();
			break;
		case 34:
			activity.callButton.setEnabled(true);
			activity.updateCallButton();
			break;
		default:
			break;
		}
	}
}
