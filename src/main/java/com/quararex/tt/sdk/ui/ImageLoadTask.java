package com.quararex.tt.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

/**
 * Decodes the share image, from its bytes when there are any, else from its path, and shows it;
 * an image that cannot be decoded hides the view.
 */
class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

	final SDKShareSnsActivity activity;

	ImageLoadTask(SDKShareSnsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Thread.currentThread().setName(ImageLoadTask.class.getCanonicalName() + "#AsyncTask");
		byte[] data = activity.shareData.imageData;
		try {
			if (data != null && data.length > 0) {
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			return BitmapFactory.decodeFile(activity.shareData.imagePath);
		} catch (OutOfMemoryError oom) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			activity.imageView.setVisibility(View.GONE);
			return;
		}
		activity.bitmap = result;
		activity.imageView.setImageBitmap(result);
		activity.imageView.setVisibility(View.VISIBLE);
	}
}
