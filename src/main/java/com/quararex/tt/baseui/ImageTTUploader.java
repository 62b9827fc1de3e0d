/*
 * Builds the pick-a-picture dialogs and launches the camera, the system content picker, or
 * GalleryPicker for several pictures, then a square 600x600 crop in CropActivity. Results come
 * back to the host's onActivityResult under the request codes below, and every
 * startActivityForResult call casts mContext to Activity, so the context must be one. Camera
 * output goes to one fixed file under PHOTO_DIR_TEMP, while each crop intent names a new
 * timestamped output file there. doUploadFriendImage hands a finished path to mfDateProvider at
 * the first free photo index.
 */
package com.quararex.tt.baseui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.quararex.tt.R;
import com.quararex.tt.cropimage.CropActivity;
import com.quararex.tt.dataprovider.PhotoProvider;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.sns.gallery.ui.GalleryPicker;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.File;

public class ImageTTUploader 
{
	private static final String TAG = "ImageTTUploader";
	private static final int ICON_SIZE = 600;

	/**
	 * Picked once at class load, from TPPackageUtil.isTpPackage, as a folder on external storage.
	 */
	static final String PHOTO_DIR_TEMP = TPPackageUtil.isTpPackage() ? Environment.getExternalStorageDirectory() + "/tuopu/.tmpfile" : Environment.getExternalStorageDirectory() + "/tongtong/.tmpfile";
	/**
	 * The host activity must match these codes in onActivityResult to tell the results apart.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;// 图库选取图片返回值
	public static final int CAMERA_WITH_DATA = 3023;// 照相机拍照得到的图片
	public static final int PHOTO_CROP_DATA = 3024;// 裁剪后的图片返回值
	public static final int PHOTO_PICKED_WITH_MULTI_DATA = 3025; // 多图选取
	public static final int CAMERA_WITH_DATA_SNS = 3026; // 照相机拍照（SNS）
	Context mContext;
	private int mResTitle;
	
	protected boolean mIsSNS;
	
	public ImageTTUploader(Context context)
	{
		mContext=context;
		mResTitle = R.string.friend_image_title;
	}
	
	public ImageTTUploader(Context context, int resTitle)
	{
		mContext=context;
		mResTitle = resTitle;
	}
	
	
	public static String getCropImagePath()
	{
		// Names differ only by millisecond, so two calls in the same millisecond share a path; the
		// indexed variant appends "_index" to tell batch files apart.
		return PHOTO_DIR_TEMP + "/tt"+System.currentTimeMillis()+".jpg";
	}

	public static String getCropImagePath(int index)
    {
        return PHOTO_DIR_TEMP + "/tt" + System.currentTimeMillis() + "_" + index + ".jpg";
    }
    
	public static String getCropImageDir()
    {
        return PHOTO_DIR_TEMP;
    }
    
    public static String getTakePhotoPath()
    {
        // Fixed name, so each photo overwrites the last; doCropPhoto() reads this same file.
        return PHOTO_DIR_TEMP + "/ttphoto.jpg";
    }

	// 选择选择照片,拍照还是来自图片素材
	public Dialog createPickMultiPhotoDialog(final int maxPicCount) {
		// The listener receives the clicked position, so this item order is the order it sees.
		String[] photoStrings = new String[] {
				mContext.getResources().getString(R.string.image_photo),
				mContext.getResources().getString(R.string.image_gallery), };

		/* 将data绑定到Dialog */
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.select_dialog_item, photoStrings);

		/* 创建Dialog */
		TTAlertDialog.Builder newDialog = new TTAlertDialog.Builder(mContext);
		newDialog.setTitle(mResTitle);
		newDialog.setSingleChoiceItems(dataAdapter, -1,
				new MultiPhotoPickListener(this, maxPicCount));
		return newDialog.create();
	}

	// 选择选择照片，拍照还是来自图片素材，有发消息中心放入文字选项
	public Dialog createTextPhotoDialog(final int maxPicCount) {
		String[] photoStrings = new String[] {
				mContext.getResources().getString(R.string.image_photo),
				mContext.getResources().getString(R.string.image_gallery),
				mContext.getResources().getString(R.string.image_text), };

		/* 将data绑定到Dialog */
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
				R.layout.select_dialog_item, photoStrings);

		/* 创建Dialog */
		TTAlertDialog.Builder newDialog = new TTAlertDialog.Builder(mContext);
		// Unlike the other dialogs, this one always uses image_title and ignores mResTitle.
		newDialog.setTitle(R.string.image_title);
		newDialog.setSingleChoiceItems(dataAdapter, -1, new MultiPhotoComposeListener(this, maxPicCount));
		return newDialog.create();
	}

	public Dialog createPickPhotoDialog()
	{
		String[] photoStrings = new String[]{
				mContext.getResources().getString(R.string.image_photo),
				mContext.getResources().getString(R.string.image_gallery),
			};

		/* 将data绑定到Dialog */
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
				R.layout.select_dialog_item, photoStrings);


		/* 创建Dialog */
	    TTAlertDialog.Builder newDialog = new TTAlertDialog.Builder(mContext);
		newDialog.setTitle(mResTitle);
		newDialog.setSingleChoiceItems(dataAdapter, -1, new PhotoPickListener(this));
		return newDialog.create();
	}
	
	public void doPickMultiPhotoFromGallery(int maxPicCount)
	{
		try {
			// If no activity can handle the request, the exception is swallowed and nothing
			// happens.
			GalleryPicker.pickMultiplePhotos(mContext, maxPicCount);
		} catch (ActivityNotFoundException e) {
		}
	}

	public void doPickPhotoFromGallery()
	{
		try {
			// Launch picker to choose photo
			final Intent intent = getPhotoPickIntent();
			((Activity) mContext).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}

	public void doTakePhoto(int requestCode)
	{
		try {
            // The folder is created first because the camera app writes straight to the
            // EXTRA_OUTPUT file inside it.
            File photoLog = new File(PHOTO_DIR_TEMP);
            if (!photoLog.exists()) {
                photoLog.mkdirs();
            }
			// The caller picks the request code, e.g. CAMERA_WITH_DATA or CAMERA_WITH_DATA_SNS, to
			// route the result.
			Intent intent = getTakePickIntent(new File(ImageTTUploader.getTakePhotoPath()));
			((Activity) mContext).startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
		}
	}

	public void doCropPhoto()
	{
		try {
            File file = new File(ImageTTUploader.getTakePhotoPath());
            if (file == null)
                return;
            
            // Cropping starts only if the camera actually wrote the file; otherwise nothing
            // happens.
            if (file.exists())
            {
                final Intent intent = getCropImageIntent(ImageTTUploader.getTakePhotoPath());
                ((Activity) mContext).startActivityForResult(intent, PHOTO_CROP_DATA);
            }
		} catch (Exception e) {
		}
	}
	
	public void doCropPhoto(Uri lUri)
	{
        // Makes sure the crop output folder exists before CropActivity is asked to write into it.
        File path = new File(PHOTO_DIR_TEMP);
        if (!path.exists())
            path.mkdirs();
		
		String imagePath = getImagePath(lUri);
		// A null or empty path, e.g. from a failed lookup, skips the crop.
		if (!TextUtils.isEmpty(imagePath))
		{
			final Intent intent = getCropImageIntent(imagePath);
			((Activity) mContext).startActivityForResult(intent, PHOTO_CROP_DATA);
		}
	}
	
	public Intent getCropImageIntent(String path)
	{
		// Each intent gets a new output path, passed to CropActivity as the cropFileUri extra.
		String cropPath = getCropImagePath();
		Intent intent = new Intent(mContext, CropActivity.class);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		intent.putExtra("fileUri", path);
		intent.putExtra("cropFileUri", cropPath);

		return intent;
	}

	/**
     * Constructs an intent for picking a photo from Gallery.
     */
	public Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null); 
        intent.setType("image/*"); 
		return intent;
	}

	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}


	public String getImagePath(Uri lUri) {
		Cursor lCursor = null;
		String img_path = null;
		AppLogger.debug(TAG,"getImagePath lUri = " + lUri.toString());
		ContentResolver resolver = mContext.getContentResolver();
		try {
            // Gallery URIs are used as the path unchanged; others are resolved through the DATA
            // column. Any exception, such as a null or empty cursor, leaves the result null, and
            // the cursor is closed in every case.
            if(SystemUtils.isGalleryUri(lUri.toString())){
                img_path = lUri.toString();
            }else{
                lCursor = resolver.query(lUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                lCursor.moveToFirst();
                final int img_pathColumnIndex = lCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                img_path = lCursor.getString(img_pathColumnIndex);
            }
		} catch (Exception e) {
		} finally {
			if (lCursor != null)
				lCursor.close();
		}
		
		AppLogger.debug(TAG,"getImagePath img_path = " + img_path);
		return img_path;
	}

	/**
	 * Uploads the cropped picture as one more picture of the user's make-friends card (the album of
	 * mfDateProvider), at the first free index of that album.
	 */
	public void doUploadFriendImage(String path) {
		long myself = SndaTTService.msgCenter.getSndaId();
		byte index = 0;
		// Probes indexes upward from 0 until no photo is found: photos at 0 and 1 give 2. index is
		// a byte, so past 127 it wraps to -128.
		while (PhotoProvider.getPhoto(myself, index, (byte) 1) != null) {
			index++;
		}
		SndaTTService.mfDateProvider.uploadHeadPic(path, index, false);
	}
}
