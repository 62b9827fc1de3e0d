package com.quararex.tt.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quararex.tt.dataprovider.PhotoInfo;

/**
 * Gallery of the own album. Several photos report Integer.MAX_VALUE items so the gallery scrolls
 * endlessly, each position taken modulo the photo count; one photo reports 1.
 */
class CompletePhotoAdapter extends BaseAdapter {

	final Context context;
	final ViewFriendCompleteActivity activity;

	CompletePhotoAdapter(Context context, ViewFriendCompleteActivity activity) {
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
		if (activity.photos != null && activity.photos.size() != 0) {
			PhotoInfo photo = (PhotoInfo) activity.photos.get(position % activity.photos.size());
			activity.portraitLoader.loadPhoto(imageView, photo.path);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (activity.screenSize == 0) {
			activity.screenSize = activity.getMinScreenSize();
		}
		imageView.setLayoutParams(new Gallery.LayoutParams(activity.screenSize, activity.screenSize));
		return imageView;
	}
}
