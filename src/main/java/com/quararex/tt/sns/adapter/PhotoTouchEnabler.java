/*
 * Runnable posted by PhotoGridAdapter that turns touch back on for its holder's photo view when it
 * runs.
 */
package com.quararex.tt.sns.adapter;

class PhotoTouchEnabler implements Runnable{
	
	final PhotoGridAdapter adapter;
	final PhotoViewHolder holder;
	
	PhotoTouchEnabler(PhotoGridAdapter adapter, PhotoViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.photoView.setmTouchEnable(true);
	}
}
