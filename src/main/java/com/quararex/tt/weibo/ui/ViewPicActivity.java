/*
 * Shows one Weibo picture and saves it to the photo directory. The thumbnail and medium URLs come
 * from the intent extras ThumbUrl and MiddleUrl. A cached medium image is shown directly;
 * otherwise the cached thumbnail is shown while MiddlePicDownloadThread fetches the medium one and
 * ViewPicHandler swaps it in. Saving copies the best cached file into the photo directory and
 * passes it to the media scanner.
 */
package com.quararex.tt.weibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.MsgPageLoadTask;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.weibo.api.WeiboHttp;

import java.io.File;

public class ViewPicActivity extends BaseTTActivity implements View.OnClickListener {
	
	ImageView picView;
	
	String thumbUrl;
	String middleUrl;
	
	MsgPageLoadTask imageLoader;
	
	Handler handler = new ViewPicHandler(this);
	
	private void initViews(){
		setContentView(R.layout.layout_weibo_pic);
		
		picView = (ImageView)findViewById(R.id.weibo_iv_view_pic);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_download).setOnClickListener(this);
	}
	
	private void loadPic(){
		Intent intent = getIntent();
		if(intent != null){
			thumbUrl = intent.getStringExtra("ThumbUrl");
			middleUrl = intent.getStringExtra("MiddleUrl");
		}
		imageLoader = new MsgPageLoadTask(this);
		// The medium URL is looked up with flag true and the thumbnail with false; the download
		// thread and ViewPicHandler also use true for the medium URL.
		if(WeiboHttp.isPicCached(middleUrl, true)){
			String middlePath = WeiboHttp.getPicPath(middleUrl, true);
			imageLoader.loadImage(picView, middlePath);
		}
		else if(WeiboHttp.isPicCached(thumbUrl, false)){
			// The download is started before the thumbnail loads; once the medium file arrives,
			// the handler's reload replaces the thumbnail.
			startDownLoadMiddlePic();
			String thumbPath = WeiboHttp.getPicPath(thumbUrl, false);
			imageLoader.loadImage(picView, thumbPath);
		}
	}
	
	private void startDownLoadMiddlePic(){
		new MiddlePicDownloadThread(this, ViewPicActivity.class.getCanonicalName() + "#startDownLoadMiddlePic").start();
	}
	
	/**
	 * src stays empty when neither size is cached, which selects the failure toast; a null photo
	 * directory skips saving and shows no toast at all.
	 */
	private void savePic(){
		String src = "";
		String dest = "";
		File dcim = SystemUtils.getPhotoDirectory();
		if(dcim != null){			
			// Prefers the medium file and falls back to the thumbnail, the same order loadPic uses
			// for display.
			if(WeiboHttp.isPicCached(middleUrl, true)){
				src = WeiboHttp.getPicPath(middleUrl, true);
				dest = dcim + File.separator + WeiboHttp.getPicFileName(middleUrl);
			}
			else if(WeiboHttp.isPicCached(thumbUrl, false)){
				src = WeiboHttp.getPicPath(thumbUrl, false);
				dest = dcim + File.separator + WeiboHttp.getPicFileName(thumbUrl);
			}
			if(!src.equals("")){
				SystemUtils.copyFileWithDirs(src, dest);
				SystemUtils.scanMediaFile(this, dest);
				Toast.makeText(this, R.string.toast_save_success, Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(this, R.string.toast_save_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btn_download:
			savePic();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		loadPic();
	}

	@Override
	protected void onDestroy() {
		if(imageLoader != null){
			imageLoader.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if(imageLoader != null){
			imageLoader.resume();
		}
		super.onResume();
	}	
	
}
