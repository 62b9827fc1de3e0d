package com.quararex.tt.sdk;

import android.os.Bundle;

/**
 * Text and image that an SDK app asks to post to SNS. The image comes either as bytes or as a
 * file path; the bundle keys follow the "_tt" naming of the other SDK objects.
 */
public class ShareContent {
	public String text;
	public byte[] imageData;
	public String imagePath;

	public void readBundle(Bundle bundle) {
		text = bundle.getString("_ttsharecontent_text");
		imageData = bundle.getByteArray("_ttsharecontent_imagedata");
		imagePath = bundle.getString("_ttsharecontent_imagepath");
	}
}
