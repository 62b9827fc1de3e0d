package com.quararex.tt.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.quararex.tt.chat.module.ChatDbTransfer;
import com.quararex.tt.newmessage.account.LogoPicModule;
import com.quararex.tt.tp.TPPackageUtil;

/**
 * Loads the welcome background off the main thread, then shows it and schedules the main screen.
 */
class WelcomeBackgroundTask extends AsyncTask
{
	final WelcomeActivity activity;

	WelcomeBackgroundTask(WelcomeActivity welcomeactivity)
	{
		activity = welcomeactivity;
	}

	protected Bitmap loadBitmap(Void avoid[])
	{
		Bitmap bitmap;

		// A named thread is easy to pick out in thread dumps.
		Thread.currentThread().setName((new StringBuilder(String.valueOf(WelcomeBackgroundTask.class.getCanonicalName()))).append("#AsyncTask").toString());
		// The main screen waits until this transfer finishes, since it is scheduled only after
		// this method returns.
		ChatDbTransfer.getInstance().transferDbMessages();
		
		if (!TPPackageUtil.isTpPackage()){//TODO 如果是友拍不加载背景图
			bitmap = null;
			String s = LogoPicModule.getRandomPicUrl();
			if (TextUtils.isEmpty(s)) {
				bitmap = null;
			}else{
				try {
					// A failed decode leaves the bitmap null, so the default logo shows.
					bitmap = BitmapFactory.decodeFile(s);
				}
				catch (Exception e)
	            {
	              e.printStackTrace();
	            }
			}
		}else{
			bitmap = null;
		}
		
		return bitmap;
	}

	protected void showBackground(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			// The logo hides only behind a picture.
			activity.mImageviewTT.setVisibility(View.INVISIBLE);
			BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
			activity.mLayoutWhole.setBackgroundDrawable(bitmapdrawable);
		}else{
			activity.mImageviewTT.setVisibility(View.VISIBLE);
		}
		// The main screen opens one second later, with or without a picture.
		activity.mHandler.postDelayed(new StartMainRunnable(this), 1000L);
	}

	protected Object doInBackground(Object params[])
	{
		return loadBitmap(null);
	}

	protected void onPostExecute(Object obj)
	{
		showBackground((Bitmap)obj);
	}
}
