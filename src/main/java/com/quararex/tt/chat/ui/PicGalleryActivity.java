/*
 * Full-screen gallery of chat pictures. It shows the shared ChattingActivity.picItems list
 * starting at the index passed in the intent, and can copy the current picture's cached file into
 * the photo directory. onCreate binds views before building the adapter, so the gallery exists
 * before setSelection. onPostCreate publishes the display size through static fields of
 * TTMsgGallery and TTPhotoImageView. The save runs on its own thread, and only after the storage,
 * cache and destination checks pass.
 */
package com.quararex.tt.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.chat.adapter.PicGalleryAdapter;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.newmessage.ui.TTMsgGallery;
import com.quararex.tt.newmessage.ui.TTPhotoImageView;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;

public class PicGalleryActivity extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Refers to the same list object as ChattingActivity.picItems, not a copy.
	 */
	ArrayList photoList;
	ProgressBar downloadProgress;
	PicGalleryAdapter galleryAdapter;
	boolean firstLoad = true;
	/**
	 * Position of the picture to show and to save. It is set from the intent and clamped to at
	 * least 0.
	 */
	int index;
	Handler handler = new PicGalleryHandler(this);
	private TTMsgGallery gallery;
	private AdapterView.OnItemClickListener itemClickListener = new PicGalleryItemClickListener(this);
	private AdapterView.OnItemSelectedListener itemSelectedListener = new PicGallerySelectListener(this);
	RelativeLayout titleLayout;
	TextView titleText;

	private void bindViews() {
		gallery = (TTMsgGallery) findViewById(R.id.showpic_gallery);
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemClickListener(itemClickListener);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		downloadProgress = (ProgressBar) findViewById(R.id.down_pb);
		titleLayout = (RelativeLayout) findViewById(R.id.see_photo_title);
		titleText = (TextView) findViewById(R.id.textview_top_title);
		//返回按钮
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		//下载按钮
		findViewById(R.id.title_download).setOnClickListener(this);
	}

	// 载入对应的显示图片位置为index
	private void setupGallery() {
		galleryAdapter = new PicGalleryAdapter(this, photoList);
		gallery.setAdapter(galleryAdapter);
		// The selection is set after the adapter so the gallery opens on picture index.
		gallery.setSelection(index);
		//使用xml资源动画
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.msg_showpic_anim);
		gallery.setAnimation(animation);
	}
	
	// 把当前图片保存到本地图片目录
	protected void saveCurrentPicture() {
		// Three checks come before saving: storage must be mounted, the cached image must exist at
		// getImagePath(summary, true), and the destination must not already exist. Each failure
		// shows a short toast, except a null photo directory, which silently does nothing.
		if (!SystemUtils.isExternalStorageMounted())
			Toast.makeText(this, R.string.ttmsg_no_sd_see_pic, Toast.LENGTH_SHORT).show();
		else {
			String localId = ((ChatMessage) photoList.get(index)).getSummary();
			String picMemoryCache = ChatInfoInvoke.getImagePath(localId, true);
			if (!SystemUtils.fileExists(picMemoryCache))
				// 图片还没有下载好
				Toast.makeText(this, R.string.notification_download, Toast.LENGTH_SHORT).show();
			else {
				String fileName = localId;
				File photoDirectory = SystemUtils.getPhotoDirectory();
				if (photoDirectory != null) {

					// The destination name is the tongtong_pic prefix followed directly by the
					// message summary, inside the photo directory. For a summary of abc, the name
					// would be tongtong_picabc.
					String displayPath = (new StringBuilder()).append(photoDirectory.getAbsolutePath()).append(File.separator).append("tongtong_pic")
							.append(fileName).toString();
					if (SystemUtils.fileExists(displayPath))
						Toast.makeText(this, R.string.ttmsg_save_pic_has, Toast.LENGTH_SHORT).show();
					else 
						// 在新线程中保存图片
						new Thread(new PicSaveRunnable(this, picMemoryCache,
								displayPath), (new StringBuilder())
								.append(PicGalleryActivity.class
										.getCanonicalName()).append(
										"#downloadPicToLocal").toString())
								.start();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.title_download:
			saveCurrentPicture();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ttmsg_see_photo);
		Intent startIntent = getIntent();
		index = startIntent.getIntExtra("index", 0);
		// A negative index falls back to the first picture.
		if (index < 0)
			index = 0;
		photoList = ChattingActivity.picItems;
		bindViews();
		setupGallery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		super.onPostCreate(bundle);
		// Width and height are written into static fields, so gallery and photo views use this
		// display size. The photo fallback height drops the status bar: for example, a
		// 1280-pixel-high display with a 50.4-pixel status bar gives 1280 - 50 = 1230.
		TTMsgGallery.viewWidth = getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		TTMsgGallery.viewHeight = getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		TTPhotoImageView.fallbackWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		TTPhotoImageView.fallbackHeight = getWindowManager().getDefaultDisplay()
				.getHeight()
				- Math.round(getResources().getDimension(
						R.dimen.status_bar_height));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
