package com.quararex.tt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quararex.tt.R;

/**
 * The three pages of the first introduction, one full-size picture each.
 */
public class GuideGalleryAdapter extends BaseAdapter {

	private static final int[] PAGES = { R.drawable.introduction_page_1,
			R.drawable.introduction_page_2, R.drawable.introduction_page_3 };

	private final Context mContext;

	public GuideGalleryAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return PAGES.length;
	}

	public Object getItem(int position) {
		return Integer.valueOf(PAGES[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		image.setImageResource(PAGES[position]);
		return image;
	}
}
