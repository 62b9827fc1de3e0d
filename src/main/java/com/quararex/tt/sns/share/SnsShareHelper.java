package com.quararex.tt.sns.share;

import com.quararex.tt.TTApp;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Posts text with an optional picture to SNS, as the compose screen does. Image bytes are first
 * written to a file, since a post takes picture paths.
 */
public class SnsShareHelper {

	private static final String TAG = "SnsShareHelper";

	public static void share(String text, byte[] imageData, String imagePath) {
		ArrayList pics = new ArrayList();
		if (imageData != null && imageData.length > 0) {
			String path = writeImage(imageData);
			if (path != null) {
				pics.add(path);
			}
		} else if (imagePath != null && imagePath.length() > 0) {
			pics.add(imagePath);
		}
		SnsFacade.sendPictureShare(pics, text, false, TransactionManager.nextTransId());
	}

	private static String writeImage(byte[] data) {
		File file = new File(TTApp.getAppContext().getCacheDir(), "sdkshare_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return file.getAbsolutePath();
		} catch (IOException e) {
			AppLogger.error(TAG, "writeImage " + e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
