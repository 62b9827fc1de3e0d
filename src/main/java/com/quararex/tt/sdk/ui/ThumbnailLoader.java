/*
 * Decodes the share request's thumbnail bytes off the main thread into the activity's thumbBitmap,
 * and shows them in imageView if decoding succeeds.
 */
package com.quararex.tt.sdk.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

class ThumbnailLoader extends AsyncTask<Void, Void, Boolean> {
	final SDKSendMsgActivity activity;
	
	ThumbnailLoader(SDKSendMsgActivity sdkSendMsgActivity) {
		this.activity = sdkSendMsgActivity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Thread.currentThread().setName(ThumbnailLoader.class.getCanonicalName() +  "#" + "AsyncTask");
		
		Boolean result = false;
		byte[] thumbData = activity.shareRequest.message.thumbData;
		// Bytes that are not an image give null; loadThumbnail starts this task only with
		// non-empty data.
		activity.thumbBitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
		
		if (activity.thumbBitmap == null) {
			result = false;
		} else {
			result = true;
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showThumbnail(result);
	}
	
	protected void showThumbnail(Boolean result) {
		// Only whether the bitmap exists matters here; the result flag is not read.
		if (activity.thumbBitmap != null) {
			activity.imageView.setImageBitmap(activity.thumbBitmap);
		}
	}
}
