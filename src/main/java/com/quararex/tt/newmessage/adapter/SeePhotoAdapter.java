package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.ui.TTPhotoImageView;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gallery pages over picture message ids; each page shows the local file that picMap holds for its
 * id. Decoded bitmaps are kept per path until release.
 */
public class SeePhotoAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List picList;
	private final Map picMap;
	private final HashMap bitmaps = new HashMap();
	private Handler handler;

	public SeePhotoAdapter(Context context, ArrayList picList, HashMap picMap) {
		this.inflater = LayoutInflater.from(context);
		this.picList = picList;
		this.picMap = picMap;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The local path of the picture at position, or null.
	 */
	public String getPicPath(int position) {
		if (position < 0 || position >= picList.size()) {
			return null;
		}
		return (String) picMap.get(picList.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.ttmsg_seephoto_item, null);
		}
		TTPhotoImageView imageView = (TTPhotoImageView) v.findViewById(R.id.seephoto_item_iv);
		String path = getPicPath(position);
		if (!TextUtils.isEmpty(path) && SystemUtils.fileExists(path)) {
			Bitmap bm = (Bitmap) bitmaps.get(path);
			if (bm == null) {
				bm = BitmapFactory.decodeFile(path);
				if (bm != null) {
					bitmaps.put(path, bm);
				}
			}
			imageView.setImageBitmap(bm);
		} else {
			imageView.setImageDrawable(null);
		}
		return v;
	}

	public void release() {
		for (Iterator it = bitmaps.values().iterator(); it.hasNext();) {
			Bitmap bm = (Bitmap) it.next();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		bitmaps.clear();
	}
}
