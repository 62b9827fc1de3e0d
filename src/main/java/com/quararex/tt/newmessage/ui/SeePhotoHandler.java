package com.quararex.tt.newmessage.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;

/**
 * 0 a picture arrived and 2 its data changed: both redraw the pages. 1 the download failed. 14
 * shows the save progress in arg1 and 13 ends the save.
 */
class SeePhotoHandler extends Handler {
	final TTMsgSeePhoto activity;

	SeePhotoHandler(TTMsgSeePhoto activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
			case 2:
				activity.progressBar.setVisibility(View.GONE);
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(activity, R.string.ttmsg_pic_download_failed, Toast.LENGTH_SHORT).show();
				break;
			case 13:
				activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
				break;
			case 14:
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.progressBar.setProgress(msg.arg1);
				break;
			default:
				break;
		}
	}
}
