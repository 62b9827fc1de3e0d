package com.quararex.tt.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.service.SndaTTService;

/**
 * Gallery of a friend's album. Several photos report Integer.MAX_VALUE items so the gallery
 * scrolls endlessly, each position taken modulo the photo count; one photo reports 1. The HD
 * picture is shown when it is on disk, else the normal one; the TT placeholder shows defaultBitmap.
 */
class PhotoAdapter extends BaseAdapter {

	final Context context;
	final ViewFriendPhotoActivity activity;

	PhotoAdapter(Context context, ViewFriendPhotoActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public int getCount() {
		return activity.photos != null && activity.photos.size() == 1 ? 1 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		if (activity.isTongtong) {
			imageView.setImageBitmap(activity.defaultBitmap);
		} else if (activity.photos != null && activity.photos.size() != 0) {
			PhotoInfo photo = (PhotoInfo) activity.photos.get(position % activity.photos.size());
			activity.portraitLoader.loadPhoto(imageView, getPicPath(photo.photoId));
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (activity.screenSize == 0) {
			activity.screenSize = activity.getMinScreenSize();
		}
		imageView.setLayoutParams(new Gallery.LayoutParams(activity.screenSize, activity.screenSize));
		return imageView;
	}

	private String getPicPath(long photoId) {
		byte index = (byte) photoId;
		if (SndaTTService.mfDateProvider.hasHdPic(activity.friendNumber, index)) {
			return SndaTTService.mfDateProvider.getHdPicPath(activity.friendNumber, index);
		}
		return SndaTTService.mfDateProvider.getPicPath(activity.friendNumber, index);
	}
}
