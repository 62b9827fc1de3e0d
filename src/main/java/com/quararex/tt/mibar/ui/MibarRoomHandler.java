package com.quararex.tt.mibar.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.mibar.model.MibarStatus;
import com.quararex.tt.service.SndaTTService;

/**
 * UI updates of a host's room: 30 and 31 the host's status or profile changed, 32 its photos
 * changed, 33 the server's status of the host (obj a MibarStatus).
 */
class MibarRoomHandler extends Handler {

	final MibarRoomActivity activity;

	MibarRoomHandler(MibarRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
		case 31:
			activity.refreshHostInfo();
			break;
		case 32:
			activity.photos = SndaTTService.mfDateProvider.getPhotoList(activity.getHostId());
			activity.loadFirstPhoto();
			activity.loadOtherPhotos();
			break;
		case 33:
			MibarStatus status = (MibarStatus) msg.obj;
			activity.getHostStruct().status = status;
			activity.setStatus(status.state);
			break;
		default:
			break;
		}
	}
}
