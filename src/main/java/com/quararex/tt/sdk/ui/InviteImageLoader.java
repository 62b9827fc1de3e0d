/*
 * Loads the invite picture for SDKInviteCardDialog off the main thread into the dialog's
 * picBitmap, which onPostExecute then shows. If the picture is not cached yet, it starts a
 * download and returns false, and the dialog reloads when a matching event arrives.
 */
package com.quararex.tt.sdk.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.newmessage.account.CommonPicModule;

class InviteImageLoader extends AsyncTask<Void, Void, Boolean> {
	final SDKInviteCardDialog dialog;
	
	InviteImageLoader(SDKInviteCardDialog sdkInviteCardDialog) {
		this.dialog = sdkInviteCardDialog;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Thread.currentThread().setName(InviteImageLoader.class.getCanonicalName() +  "#" + "AsyncTask");
		Boolean result = false;
		String strUrl = dialog.inviteObject.gamePicUrl;
		// A null URL returns false and leaves picBitmap unchanged.
		if (strUrl != null) {
			if (CommonPicModule.getInstance().isPicDownloaded(strUrl)) {
				String path = CommonPicModule.getInstance().getPicPath(strUrl);
				try {
					// Corners are rounded with a factor of 0.1; any decoding error, including
					// running out of memory, leaves picBitmap null.
					dialog.picBitmap = ContactPhotoLoader.toRoundCorner(BitmapFactory.decodeFile(path), 0.1f);
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					dialog.picBitmap = null;
				} catch (Exception e) {
					e.printStackTrace();
					dialog.picBitmap = null;
				}
				
				if (dialog.picBitmap != null) {
					result = true;
				} else {
					result = false;
				}
			} else {
				dialog.picBitmap = null;
				// The download only starts here; the result stays false and the image stays empty
				// until a reload.
				CommonPicModule.getInstance().downloadPic(strUrl);
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showImage(result);
	}
	
	protected void showImage(Boolean result) {
		// The Boolean result is not read; the view is updated whenever picBitmap is set.
		if (dialog.picBitmap != null) {
			dialog.gamePicView.setImageBitmap(dialog.picBitmap);
		}
	}
}
