package com.quararex.tt.newmessage.ui;

import android.text.TextUtils;

import com.quararex.tt.util.SystemUtils;

import java.io.File;

/**
 * Copies the picture on screen into the photo directory and reports the bytes through
 * sendProgressMessage: op 12 before the copy, op 13 once it is done. A missing picture or photo
 * directory sends nothing.
 */
class SeePhotoDownloadRunnable implements Runnable {
	final TTMsgSeePhoto activity;

	SeePhotoDownloadRunnable(TTMsgSeePhoto activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.adapter == null) {
			return;
		}
		String source = activity.adapter.getPicPath(activity.currentIndex);
		if (TextUtils.isEmpty(source) || !SystemUtils.fileExists(source)) {
			return;
		}
		File photoDirectory = SystemUtils.getPhotoDirectory();
		if (photoDirectory == null) {
			return;
		}
		String target = photoDirectory.getAbsolutePath() + File.separator + "tongtong_pic"
				+ new File(source).getName();
		long length = new File(source).length();
		activity.sendProgressMessage(12, 0);
		if (SystemUtils.copyFileWithDirs(source, target)) {
			SystemUtils.scanMediaFile(activity, target);
			activity.sendProgressMessage(13, length);
		}
	}
}
