package com.quararex.tt.friend.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.friend.FriendcardActivity;
import com.quararex.tt.service.SndaTTService;

/**
 * Stands in for the album of a card until its picture list has arrived: one tile with the
 * friend's default picture when it is on disk (read again at each drawing until it is), else the
 * default card image. release() frees the decoded picture.
 */
public class AlbumPreviewAdapter extends BaseAdapter {

	private final FriendcardActivity activity;
	private Bitmap picture;

	public AlbumPreviewAdapter(FriendcardActivity activity) {
		this.activity = activity;
		load();
	}

	private void load() {
		String path = SndaTTService.mfDateProvider.getDefaultPicPath(activity.getFriendSndaId());
		if (path != null && path.length() > 0) {
			picture = BitmapFactory.decodeFile(path);
		}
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
		ImageView view = convertView == null ? new ImageView(activity) : (ImageView) convertView;
		if (picture == null) {
			load();
		}
		if (picture != null && !picture.isRecycled()) {
			view.setImageBitmap(picture);
		} else {
			view.setImageResource(R.drawable.default_image_card);
		}
		return view;
	}
}
