/*
 * Shows attachment thumbnails in a grid, and each cell loads its thumbnail through PhotoLoader.
 * While the thumbnail file is missing and a network is available, the cell shows a progress bar
 * and its photo view ignores touch. Otherwise touch is turned back on 100 ms later by a
 * PhotoTouchEnabler posted to the handler. pendingEnablers records the outstanding enabler for
 * each holder, so a recycled cell cancels its earlier enabler before deciding again.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quararex.tt.R;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.ui.TTPhotoImageView;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.sns.module.SnsStruct;
import com.quararex.tt.sns.photo.PhotoLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of attachment thumbnails. photos holds SnsStruct.AttachmentInfo entries, and a null list
 * counts as empty.
 */
public class PhotoGridAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList photos;
	private PhotoLoader photoLoader;
	private Handler handler;
	/**
	 * The keys are PhotoViewHolder instances compared by identity, and each holder has at most one
	 * pending enabler.
	 */
	private HashMap<PhotoViewHolder, Runnable> pendingEnablers = new HashMap<PhotoViewHolder, Runnable>();
	
	public PhotoGridAdapter(Context context, ArrayList photos, PhotoLoader photoLoader, Handler handler){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.photos = photos;
		this.photoLoader = photoLoader;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the boxed position, not the attachment.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		PhotoViewHolder vh = null;
		if (v == null) {
			v = inflater.inflate(R.layout.ttmsg_seephoto_item, null);
			vh = new PhotoViewHolder(this);
			vh.photoView = (TTPhotoImageView) v.findViewById(R.id.seephoto_item_iv);
			vh.progressBar = (ProgressBar) v.findViewById(R.id.progressbar_loading);
			v.setTag(vh);
		}else{
			vh = (PhotoViewHolder) v.getTag();
		}

		final PhotoViewHolder fvh = vh;
		// Every bind replaces the photo view's params with match-parent RelativeLayout params.
		vh.photoView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		SnsStruct.AttachmentInfo att = (SnsStruct.AttachmentInfo) photos.get(position);
		// path is the thumbnail address that PhotoLoader loads. getThumbPath maps it to the local
		// file checked below.
		final String path = MediaFileHelper.getThumbPathWithType(att.url, 0);
		photoLoader.loadPhoto(vh.photoView, path);

		String filepath = MediaFileHelper.getThumbPath(path);
		// An enabler still queued from this cell's previous bind is cancelled, so it cannot enable
		// touch on a view now showing another photo.
		Runnable pending = pendingEnablers.remove(fvh);
		if (pending != null) {
			handler.removeCallbacks(pending);
		}
		// Touch starts off in both branches below.
		fvh.photoView.setmTouchEnable(false);
		// No local file plus an available network means a download is expected, so no enabler is
		// queued and touch stays off until a later bind finds the file or goes offline.
		if (!MediaFileHelper.fileExists(filepath) && NetWorkUtil.isNetWorkAvailable()) {
			
			fvh.progressBar.setVisibility(View.VISIBLE);
			fvh.photoView.setmTouchEnable(false);
		}else{
			fvh.progressBar.setVisibility(View.GONE);
			Runnable enabler = new PhotoTouchEnabler(this, fvh);
			pendingEnablers.put(fvh, enabler);
			// The enabler runs on the handler's thread 100 ms after this bind.
			handler.postDelayed(enabler, 100);
		}
		
		return v;
	}

}
