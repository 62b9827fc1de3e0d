/*
 * Preview screen for a picture the user is about to send. It loads the bitmap at the path given in
 * the intent, turns it upright according to its EXIF orientation, and lets the user add quarter
 * turns. Save returns a path under "mSendPath" with RESULT_OK, first writing the bitmap to a new
 * path if any rotation happened. Cancel and the back key delete the file at the current path. Each
 * rotation replaces photoBitmap with a rotated copy and recycles the old bitmap.
 */
package com.quararex.tt.newmessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.newmessage.dataprovider.ImageLoader;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.IOException;

public class TTMsgSelectPic extends Activity implements View.OnClickListener {

    /** 取消按钮 */
    private Button cancelButton = null;
    /** 保存按钮 */
    private Button saveButton = null;
    /** 旋转按钮 */
    private ImageButton rotateButton = null;
    private ImageView photoView = null;
    /** 用户发送图片地址 */
    String filePath = null;
    private Bitmap photoBitmap = null;
    private Bitmap rotatedBitmap = null;
    /** 已旋转的90度次数 */
    private int rotationDegrees = 0;
    private boolean rotated = false;
    /** 来源类型 */
    private int sourceType = 0;
    /**
     * 
     * 函数功能：读取Exif信息，判断是否需要旋转图片
     * 
     */
    private int readExifRotation(String path) {
    	// Stays 0 when the file can't be read or the orientation is normal, missing or any value
    	// other than the three plain rotations.
    	int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            	rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
            	rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
            	rotation = 270;
                break;
            default:
            	rotation = 0;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * 
     * 函数功能：初始化界面
     * 
     */
    private void initViews() {
        cancelButton = (Button) findViewById(R.id.btn_title_cancel);
        cancelButton.setOnClickListener(this);
        rotateButton = (ImageButton) findViewById(R.id.ttmsg_rotate);
        rotateButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.ttmsg_save);
        saveButton.setOnClickListener(this);

        photoView = (ImageView) findViewById(R.id.ttmsg_image);
    }

    /**
     * 
     * 函数功能：旋转图片
     * 
     * @param degrees
     *            旋转角度
     */
    private boolean rotatePhoto(int degrees) {
        // rotationDegrees counts quarter turns, so an EXIF rotation of 270 adds 3. The rotated
        // copy replaces photoBitmap and the source is recycled right after, so the old bitmap must
        // not be drawn again.
        rotated = true;
        rotationDegrees += degrees / 90;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);

        boolean result = true;
        try {
            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                    photoBitmap.getWidth(), photoBitmap.getHeight(), matrix,
                    true);
            photoBitmap.recycle();
            photoBitmap = rotatedBitmap;
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (photoBitmap == null) {
                result = false;
            } else {
            	photoView.setImageBitmap(photoBitmap);
                result = true;
            }
        } catch (Exception e) {
            // Any exception while creating the copy makes this return false; loadPhoto passes that
            // on, and onCreate then shows a toast and closes.
            result = false;
        }
        return result;
    }

    /**
     * 
     * 函数功能：读取intent
     * 
     */
    private void readIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both values are read only when the intent carries extras; otherwise filePath stays
            // null and loadPhoto is handed a null path.
            filePath = extras.getString("fileUri");
            sourceType = extras.getInt("type");
        }

        // Requests a fullscreen window for the preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reset so a freshly opened picture counts as unrotated; loadPhoto may set them again for
        // an EXIF rotation.
        rotated = false;
        rotationDegrees = 0;
    }

    /**
     * 
     * 函数功能：加载图片
     * 
     * @return
     */
    private boolean loadPhoto() {
        photoBitmap = ImageLoader.getInstance().getBitmapByPath(filePath);
        boolean result = false;
        if (photoBitmap != null) {
        	// An EXIF rotation of 90, 180 or 270 rotates the bitmap now and marks the picture as
        	// rotated, so saving writes the upright version to a new file.
        	int rotation = readExifRotation(filePath);
            if (rotation > 0) {
                result = rotatePhoto(rotation);
            }
            else {
                photoView.setImageBitmap(photoBitmap);
                result = true;
            }
        }
        return result;
	}
    
    /**
     * 
     * 函数功能：按来源类型保存图片到相册
     * 
     */
    private void saveToDcimIfNeeded() {
    	// 保存到DCIM下
        if (sourceType == 3000) {
            // Started only for source type 3000, and only after the picture has loaded.
            new SavePicThread(TTMsgSelectPic.this, TTMsgSelectPic.class.getCanonicalName()
                    + "#savePicToDCIM").start();
        }
    }
    
    /**
     * 
     * 函数功能：旋转90度
     * 
     */
    private void rotateBy90() {
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        // Same steps as rotatePhoto for a fixed 90 degrees, but without catching exceptions; the
        // caller has already updated rotated and rotationDegrees.
        rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        photoBitmap.recycle();
        photoBitmap = rotatedBitmap;
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (photoBitmap != null) {
			photoView.setImageBitmap(photoBitmap);
		}       
    }
    
    /**
     * 
     * 函数功能：释放资源
     * 
     */
    private void recycleBitmaps() {
		// After any rotation photoBitmap and rotatedBitmap refer to the same bitmap, and both
		// fields are cleared here.
		if (photoBitmap != null) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
		if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
            rotatedBitmap = null;
        }
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_cancel:
            // On cancel the picture file is deleted, so the caller gets RESULT_CANCELED and no
            // file.
            setResult(RESULT_CANCELED);
            SystemUtils.deleteFile(filePath);
            finish();
            break;
        case R.id.ttmsg_rotate:
            rotated = true;
            // The flag makes save write the current bitmap to a new file instead of returning the
            // original path.
            rotationDegrees++;            
            rotateBy90();
            break;
        case R.id.ttmsg_save:
            if(TextUtils.isEmpty(filePath)) {
                AppLogger.error("TTMsgSelectPic", "mFilePath is null in onClick");
                return;
            }
            
            if (rotated) {
				String dstPath = ImageTTUploader.getCropImagePath();
				// A rotated picture is written to the crop image path with 90 passed to
				// saveBitmap. If the write fails, the screen stays open with a toast and no result
				// is set.
				if (ImageLoader.saveBitmap(photoBitmap, dstPath, 90)) {
					filePath = dstPath;
				}
				else {
					AppLogger.error("TTMsgSelectPic",
							"rote bitmap is failed when save to file");
					Toast.makeText(TTMsgSelectPic.this, R.string.ttmsg_pic_size,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

            // The caller must read the result under this same key.
            Intent intent = new Intent();
            intent.putExtra("mSendPath", filePath);
            setResult(RESULT_OK, intent);

            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 
     * 函数功能：页面创建
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and initViews before loadPhoto,
        // which puts the bitmap into photoView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.ttmsg_select_pic);
        initViews();
        readIntent();
        
        if(loadPhoto()) {
            saveToDcimIfNeeded();
        } else {
            Toast.makeText(TTMsgSelectPic.this, 
                    R.string.ttmsg_pic_size, 
                    Toast.LENGTH_SHORT).show();
            finish();
        }      
    }

    /**
     * 
     * 函数功能：页面销毁
     * 
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmaps();
        // Runs after the bitmaps are recycled; the call only requests a collection.
        System.gc();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back deletes the file just as cancel does, then the key is passed on to the default
			// handling.
			SystemUtils.deleteFile(filePath);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
