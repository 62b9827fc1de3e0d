package com.quararex.tt.baseui;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quararex.tt.newmessage.account.PicPathUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Background thread of FriendPicLoader: finds the picture file of each pending friend id and has
 * the loader cache it.
 */
class LinkDialogAdapter extends HandlerThread implements Handler.Callback {
	final FriendPicLoader loader;
	private Handler handler;
	private final ArrayList<Long> photoIds = Lists.newArrayList();
	private final ArrayList<String> strIds = Lists.newArrayList();

	public LinkDialogAdapter(FriendPicLoader loader, ContentResolver resolver) {
		super(LinkDialogAdapter.class.getCanonicalName());
		this.loader = loader;
	}

	private void loadPics() {
		loader.obtainPhotoIdsToLoad(photoIds, strIds);
		int count = photoIds.size();
		for (int i = 0; i < count; i++) {
			long id = photoIds.get(i);
			String path = PicPathUtil.getPicPath(id, loader.m_bShowHDPic);
			if (path.length() == 0 || !new File(path).exists()) {
				path = null;
			}
			loader.cacheBitmap(id, path);
		}
	}

	public void requestLoad() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	public boolean handleMessage(Message msg) {
		loadPics();
		loader.mMainThreadHandler.sendEmptyMessage(2);
		return true;
	}
}
