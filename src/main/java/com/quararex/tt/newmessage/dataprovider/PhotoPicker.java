package com.quararex.tt.newmessage.dataprovider;

import android.content.Context;

import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.newmessage.account.UserPicModule;

/**
 * Picks, crops and uploads the own head picture.
 */
public class PhotoPicker extends ImageTTUploader {

	public PhotoPicker(Context context) {
		super(context);
	}

	/**
	 * Uploads the cropped picture at path; setDef makes it the default head picture.
	 */
	public boolean cropPhoto(String path, boolean setDef) {
		return UserPicModule.getInstance().uploadHeadPic(path, setDef);
	}
}
