/*
 * Lets the user pick a profile photo from the camera or the gallery, crops it to a square, and
 * saves a bitmap for upload. createPickPhotoDialog hands this uploader to
 * PhotoPickerDialogListener, and the do* methods start the camera, picker or crop screens with
 * request codes 3023, 3021 and 3024. The camera capture, doCropPhoto() and doUploadImage all use
 * one fixed file under DCIM/Camera, so each new capture or save overwrites the last. mContext must
 * be an Activity, because every launch casts it.
 */
package com.quararex.tt.baseui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import com.quararex.tt.R;
import com.quararex.tt.cropimage.CropActivity;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUploader {

	private static final String TAG = "ImageUploader";

	public static final String PHOTO_NAME_TEMP = "selfimage_user.jpg";
	public static final String PHOTO_NAME_CROP_TEMP = "selfimage_user_crop.jpg";
	/**
	 * PHOTO_DIR and PHOTO_DIR_TEMP name the same folder, one as a File and one as a String, so
	 * doTakePhoto writes to the path that doCropPhoto() and doUploadImage use.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/DCIM/Camera");
	public static final String PHOTO_DIR_TEMP = Environment
			.getExternalStorageDirectory() + "/DCIM/Camera";
	private Context mContext;
	private File mCurrentPhotoFile;
	/**
	 * Width and height in pixels of the cropped output, passed as outputX and outputY by both crop
	 * intents.
	 */
	private static final int ICON_SIZE = 200;

	public ImageUploader(Context context) {
		this.mContext = context;
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is printed literally, followed by the date and time, then ".jpg" is
		// appended.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// 传入一个Closeable，对其进行关闭操作，忽略关闭时的异常
	public void closeSilently(Closeable c) {
		// A null argument is ignored, and any Throwable from close is swallowed.
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {
			// do nothing
		}
	}

	public Dialog createPickPhotoDialog() {
		String[] choices = new String[2];
		// This array order sets each choice's position in the list: 0 is the camera and 1 is the
		// gallery.
		choices[0] = mContext.getResources().getString(R.string.image_photo); // 拍照
		choices[1] = mContext.getResources().getString(R.string.image_gallery); // 从相册中选择
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.select_dialog_item, choices);

		TTAlertDialog.Builder alertDialogBuilder = new TTAlertDialog.Builder(
				mContext);
		alertDialogBuilder.setTitle(R.string.image_title);
		alertDialogBuilder.setSingleChoiceItems(adapter, -1,
				new PhotoPickerDialogListener(this));
		return alertDialogBuilder.create();

	}

	public void doCropPhoto() {
		File file = new File(PHOTO_DIR_TEMP);
		if (!file.exists())
			file.mkdirs();
		Uri uri = Uri
				.fromFile(new File(PHOTO_DIR_TEMP, PHOTO_NAME_TEMP));
		if (uri != null)
			try {
				// The String overload sends the crop to CropActivity, not to the system crop
				// action.
				Intent intent= getCropImageIntent(uri.getPath());
				((Activity) mContext).startActivityForResult(intent, 3024);
			} catch (Exception ex) {
			}
	}

	public void doCropPhoto(Uri fileUri) {
		File file = new File(PHOTO_DIR_TEMP);
		if (!file.exists()) {
			file.mkdirs();
		}
		ContentResolver cr = mContext.getContentResolver();
		Cursor localCursor = null;
		try {
			// Reads the DATA column to turn a content URI into a file path. An empty result makes
			// getString throw, and the catch logs it.
			localCursor = cr.query(fileUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			localCursor.moveToFirst();
			String strFile = localCursor.getString(localCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			// A null path returns without cropping; the finally block still closes the cursor.
			if (strFile == null) {
				return;
			}
			Intent intent = getCropImageIntent(strFile);
			((Activity) mContext).startActivityForResult(intent, 3024);
		} catch (Exception ex) {
			AppLogger.errorWithException(TAG, "doCropPhoto failed", ex);
		} finally {
			if (localCursor != null) {
				localCursor.close();
			}
		}
	}

	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			((Activity) mContext).startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
		}
	}

	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// Kept so the caller can read the captured file through getmCurrentPhotoFile after the
			// camera returns.
			mCurrentPhotoFile = new File(PHOTO_DIR, PHOTO_NAME_TEMP);// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			((Activity) mContext).startActivityForResult(intent, 3023);

		} catch (ActivityNotFoundException e) {
		}
	}

	public void doUploadImage(Bitmap bitmap) {
		String fileName = PHOTO_DIR_TEMP + "/" + PHOTO_NAME_TEMP;
		FileOutputStream outputStream = null;
		try {
			File file = new File(PHOTO_DIR_TEMP);
			if (!file.exists())
				file.mkdirs();
			File imgFile = new File(PHOTO_DIR_TEMP, PHOTO_NAME_TEMP);
			outputStream = new FileOutputStream(imgFile);
			// Writes at quality 100 and replaces any earlier file, then registers that same path
			// through addDefHeadPic.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			SndaTTService.userDetailsCenter.addDefHeadPic(fileName);
		} catch (FileNotFoundException ex) {
			AppLogger.errorWithException(TAG, "FileNotFoundException", ex);
		} catch (IOException ex) {
			AppLogger.errorWithException(TAG, "IOException", ex);
		} finally {
			closeSilently(outputStream);
		}
	}

	/**
	 * Uses the system crop action with a 1:1 aspect, and return-data asks for the bitmap in the
	 * result extras.
	 */
	public Intent getCropImageIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}

	public Intent getCropImageIntent(String fileName) {
		String cropFileName = PHOTO_DIR_TEMP + "/" + PHOTO_NAME_CROP_TEMP;
		Intent intent = new Intent(mContext, CropActivity.class);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		// fileUri is the source path and cropFileUri the fixed output path CropActivity receives.
		intent.putExtra("fileUri", fileName);
		intent.putExtra("cropFileUri", cropFileName);
		return intent;
	}

	public Intent getPhotoPickIntent() {
		// The result is a content URI, which doCropPhoto(Uri) resolves to a file path.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Null until doTakePhoto or the setter assigns it.
	 */
	public File getmCurrentPhotoFile() {
		return mCurrentPhotoFile;
	}

	public void setmCurrentPhotoFile(File mCurrentPhotoFile) {
		this.mCurrentPhotoFile = mCurrentPhotoFile;
	}

}
