/*
 * Caches a PhotoGridAdapter cell's photo view and progress bar, and also serves as that cell's key
 * in pendingEnablers.
 */
package com.quararex.tt.sns.adapter;

import android.widget.ProgressBar;

import com.quararex.tt.newmessage.ui.TTPhotoImageView;

class PhotoViewHolder{
	
	final PhotoGridAdapter owner;
	
	PhotoViewHolder(PhotoGridAdapter adapter){
		this.owner = adapter;
	}
	TTPhotoImageView photoView;
	ProgressBar progressBar;

}
