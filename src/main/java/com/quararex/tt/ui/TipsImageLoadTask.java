/*
 * Loads the tips picture for the activity. In the background it decodes the cached file for
 * mTipsItem's message URL into mBmpTips, but only when the item code is 1 and the picture is
 * already downloaded. Otherwise it starts a download and reports false. onPostExecute then shows
 * the bitmap, or the pic_state_none placeholder when the result is false.
 */
package com.quararex.tt.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.CommonPicModule;

class TipsImageLoadTask extends AsyncTask<Void, Void, Boolean> {
    
    private final MainMakeFriendActivity activity;
    
    TipsImageLoadTask(MainMakeFriendActivity mainFriendActivity) {
        activity = mainFriendActivity;
    }

	protected Boolean loadTipsBitmap(Void... params) {
		Thread.currentThread().setName(
				TipsImageLoadTask.class.getCanonicalName() + "#AsyncTask");
		// mTipsItem must be non-null when the task runs.
		if (activity.mTipsItem.code == 1) {
            final String url = activity.mTipsItem.message;
            if (url != null) {
                if(CommonPicModule.getInstance().isPicDownloaded(url)){                  
                     final String path = CommonPicModule.getInstance().getPicPath(url);
                	try {
                		// decodeFile gives null for an unreadable file, which also leads to false.
                		activity.mBmpTips= BitmapFactory.decodeFile(path);
                		
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						activity.mBmpTips = null;
					} catch (Exception e) {
						e.printStackTrace();
						activity.mBmpTips = null;
					}
                	
                    if(activity.mBmpTips != null){
                    	return true;
                    }
                } else {
                    // A picture not yet on disk is requested and the placeholder is shown for now.
                    activity.mBmpTips = null;
                    CommonPicModule.getInstance().downloadPic(url);
                }
            }
        }
		return false;
	}

	protected void showTipsImage(Boolean result){
		if(result){
			activity.mImageTipsPic.setImageBitmap(activity.mBmpTips);
		}else{
			activity.mImageTipsPic.setImageResource(R.drawable.pic_state_none);
		}
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		return loadTipsBitmap(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showTipsImage(result);
	}
}
