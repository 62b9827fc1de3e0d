/*
 * Shows one friend's photos in a gallery and can save the selected one to external storage.
 * onCreate reads the position, friend number and ISTT flag from the intent: with ISTT one null
 * placeholder and a default bitmap are used and saving is hidden, otherwise the list comes from
 * SndaTTService.mfDateProvider and an empty list finishes the activity. It then starts
 * PhotoLoadRunnable on a new thread and registers with DataCenter, whose events for this friend
 * are forwarded to PhotoUpdateHandler as messages. onDestroy recycles the bitmap, clears the list,
 * stops the portrait loader and unregisters.
 */
package com.quararex.tt.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.GalleryView;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.dataprovider.FriendPhotoResult;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.ActivityTracker;
import com.quararex.tt.util.Logger;

import java.io.File;
import java.util.Vector;

public class ViewFriendPhotoActivity extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, DataChangeListener {
	/**
	 * Message.arg1 codes read by PhotoUpdateHandler: 1 follows a download event, 2 a load event.
	 */
	static int msgDownloaded = 1;
	private static int msgLoaded = 2;
	/**
	 * Directory that saved photos are copied into; the download button creates it when missing.
	 */
	public static final String picturePath = Environment.getExternalStorageDirectory() + "/tongtong/picture/";
	private GalleryView gallery;
	private ImageButton downloadButton;
	private TextView pageText;
	private int position;
	long friendNumber;
	PhotoAdapter photoAdapter;
	Vector photos;
	Bitmap defaultBitmap;
	boolean isTongtong;
	ContactPortraitLoader portraitLoader;
	int screenSize;
	// for update the photo
	private Handler handler = new PhotoUpdateHandler(this);

	// to update the photo
	public void OnDataChange(int paramInt1, int paramInt2, Object paramObject) {
		Logger.log("ViewFriendPhotoActivity", "paramInt1 " + paramInt1 + "paramInt2 " + paramInt2);
		switch (paramInt1) {

		// Event 62 with status 0 for this friend becomes a msgLoaded message carrying the
		// FriendPhotoResult; other friends' results and non-zero statuses are ignored.
		case 62:
			if (paramInt2 == 0) {
				FriendPhotoResult photoResult = (FriendPhotoResult) paramObject;
				if (photoResult != null && photoResult.number == friendNumber) {
					Message message = new Message();
					int msgid = 0;
					msgid = msgLoaded;
					message.arg1 = msgid;
					message.obj = photoResult;
					handler.sendMessage(message);
				}
			}
			break;
		// Event 63 is filtered the same way but tagged msgDownloaded.
		case 63:
			if (paramInt2 == 0) {
				FriendPhotoResult photoResult = (FriendPhotoResult) paramObject;
				if (photoResult != null && photoResult.number == friendNumber) {
					Message message = new Message();
					int msgid = 0;
					msgid = msgDownloaded;
					message.arg1 = msgid;
					message.obj = photoResult;
					handler.sendMessage(message);
				}
			}
			return;
		}
	}

	private void updatePageText(int id) {
		StringBuilder builder = (new StringBuilder(String.valueOf(id))).append("/");
		if (photos == null || photos.size() == 0)
			builder.append(String.valueOf(1));
		else
			builder.append(String.valueOf(photos.size()));
		SpannableString str = new SpannableString(builder);
		str.setSpan(new RelativeSizeSpan(1.5F), 0, builder.toString().indexOf(47), 17);
		pageText.setText(str);
	}

	public int getMinScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int minSize;
		if (width <= height)
			minSize = width;
		else
			minSize = height;
		return minSize;
	}

	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.btn_download:// download button
			// Gallery positions run past the list size, so the modulo recovers the photo index.
			int position = gallery.getSelectedItemPosition() % photos.size();
			File file = new File(picturePath);
			if (!file.exists())
				file.mkdirs();
			if (photos == null || photos.size() == 0)
				return;
			PhotoInfo photoInfo = (PhotoInfo) photos.get(position);
			if (photoInfo != null) {
				// The photo id is narrowed to a byte to look up this friend's HD and compressed
				// file paths.
				String originalPath = SndaTTService.mfDateProvider.getHdPicPath(friendNumber, (byte) photoInfo.photoId);
				String compressedPath = SndaTTService.mfDateProvider.getPicPath(friendNumber, (byte) photoInfo.photoId);
				File fileOriginal = new File(originalPath);
				File fileCompress = new File(compressedPath);
				String savePath = "";
				// Photo id 0 saves as '<number>.jpg', any other id as '<number>_<id>.jpg'; friend
				// 12345 with id 2 gives picturePath + '12345_2.jpg'.
				if (((PhotoInfo)photos.get(position)).photoId == 0)
					savePath = picturePath + friendNumber + ".jpg";
				else
					savePath = (new StringBuilder()).append(picturePath).append(friendNumber)
							.append("_").append((int) ((PhotoInfo)photos.get(position)).photoId).append(".jpg").toString();
				// Prefers the HD file and falls back to the compressed one; if neither exists
				// nothing is copied and no toast is shown.
				if (fileOriginal.exists())
					ActivityTracker.copyFile(originalPath, savePath);
				else if (fileCompress.exists())
					ActivityTracker.copyFile(compressedPath, savePath);
				else
					break;
				Toast.makeText(this,R.string.toast_save_success, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_title_back:// click back button
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_view_photo);

		portraitLoader = new ContactPortraitLoader(this,
				R.drawable.pic_state_none);
		pageText = (TextView) findViewById(R.id.imagebrower_tv_page);

		Intent intent = getIntent();
		position = intent.getIntExtra("POS", 0);
		friendNumber = intent.getLongExtra("NUMBER", 0L);
		isTongtong = intent.getBooleanExtra("ISTT", false);

		// init ui
		downloadButton = (ImageButton)findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(this);
		findViewById(R.id.btn_title_back).setOnClickListener(this);

		// init photos
		photos = new Vector<Object>();

		// The null entry gives the gallery one item, so the page label reads '1/1'.
		if (isTongtong) {
			downloadButton.setVisibility(View.GONE);
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.big_contact_icon);
			photos.add(null);
		} else {
			downloadButton.setVisibility(View.VISIBLE);
			photos = SndaTTService.mfDateProvider.getPhotoList(friendNumber);
			// An empty list finishes the activity before the gallery, loader thread and observer
			// are set up.
			if(photos.size()==0)
			{
				finish();
				return;
			}
		}

		// gallery
		gallery = (GalleryView) findViewById(R.id.gallery_photo);
		gallery.setAnimationDuration(0);
		gallery.setUnselectedAlpha(1.0F);
		gallery.setFadingEdgeLength(0);
		photoAdapter = new PhotoAdapter(this, this);
		gallery.setAdapter(photoAdapter);

		gallery.setOnItemSelectedListener(this);
		// With 4 photos and POS 2 the gallery selects 842, and 842 % 4 = 2, so the label shows
		// page 3.
		if (photos != null && photos.size() == 1)
			gallery.setSelection(position);
		else
			gallery.setSelection(position + 840);
		
		updatePageText(position + 1);

		// Loads photos on a separate thread named after this class; registering with DataCenter
		// next lets later load and download events reach OnDataChange.
		new Thread(new PhotoLoadRunnable(this) , ViewFriendPhotoActivity.class.getCanonicalName()+"#onCreate").start();
		DataCenter.registerObserver(this);
		screenSize = getMinScreenSize();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The bitmap exists only in the ISTT case; an already recycled one is skipped.
		if(defaultBitmap!=null && !defaultBitmap.isRecycled())
		{
			defaultBitmap.recycle();
		}
		
		if(photos!=null)
			photos.clear();
		
		if(portraitLoader!=null)
			portraitLoader.stop();
		
		// Unregisters so DataCenter stops calling back into this destroyed activity.
		DataCenter.unregisterObserver(this);
	}

	public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
		int len = 0;
		if(photos!=null && photos.size()!=0)
			len = photos.size();
		if (len == 0) {
			len = 1;
		}
		int index = 0;
		// Same modulo mapping as the position chosen in onCreate; len is at least 1.
		index = i % len;
		updatePageText(index + 1);
	}

	public void onNothingSelected(AdapterView adapterview) {
	}

	protected void onPause() {
		portraitLoader.pause();
		super.onPause();
	}

	protected void onResume() {
		portraitLoader.resume();
		super.onResume();
	}
}
