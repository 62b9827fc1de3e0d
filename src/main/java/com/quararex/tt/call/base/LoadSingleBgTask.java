/*
 * Builds the single-call background bitmap off the UI thread, then shows it. doInBackground
 * decodes a bundled theme image and caches the result in activity.background, so later runs reuse
 * it. onPostExecute runs on the UI thread and sets that bitmap on backgroundView, or clears the
 * view when creation gave null.
 */
package com.quararex.tt.call.base;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.util.AppLogger;

/**
 * 加载单聊背景
 * **/
public class LoadSingleBgTask extends AsyncTask<Void, Void, Boolean> {
	final CallBaseActivity activity;
	
	public LoadSingleBgTask(CallBaseActivity act) {
		this.activity = act;
	}
	
	@Override
	protected Boolean doInBackground(Void... v) {
		AppLogger.debug("CallBaseActivity", "LoadSingleBgTask.doInBackground()");
		
		// 设置线程名
		Thread.currentThread().setName(LoadSingleBgTask.class.getCanonicalName() + "#AsyncTask");
		
		// Skips decoding when a bitmap is already cached.
		if (activity.background == null) {
			activity.background = ContactPhotoLoader.setCallSingleBg(activity, BitmapFactory.decodeResource(activity.getResources(),
		    		    R.drawable.sns_theme_10), R.dimen.single_call_bg_blank, R.dimen.single_call_bg_height);
		}
		
		return activity.background == null ? false : true;
	}

    @Override
    protected void onPostExecute(Boolean result) {
        AppLogger.debug("CallBaseActivity", "LoadSingleBgTask.onPostExecute() " + result);
        
    	final boolean flag = result;
    	if (flag) {
    		activity.backgroundView.setImageBitmap(activity.background);
    	} else {
    		activity.backgroundView.setImageBitmap(null);
    	}
    }
    
    
}
