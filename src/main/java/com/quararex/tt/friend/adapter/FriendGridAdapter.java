package com.quararex.tt.friend.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.tt.R;

/**
 * The album grid of a profile without photos: a single default tile, the TT icon for the
 * assistant account and the default card image for anyone else. release() frees the decoded
 * image.
 */
public class FriendGridAdapter extends BaseAdapter {

	private final Context context;
	private Bitmap picture;

	public FriendGridAdapter(Context context, boolean isAssistant) {
		this.context = context;
		picture = BitmapFactory.decodeResource(context.getResources(),
				isAssistant ? R.drawable.big_contact_icon : R.drawable.default_image_card);
	}

	public void release() {
		if (picture != null && !picture.isRecycled()) {
			picture.recycle();
		}
		picture = null;
	}

	public int getCount() {
		return 1;
	}

	public Object getItem(int position) {
		return picture;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
		if (picture != null && !picture.isRecycled()) {
			view.setImageBitmap(picture);
		}
		return view;
	}
}
